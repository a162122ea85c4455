package com.torrazo.componenteditor.util;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.legacy.emulation.ComponentEditorLegacyClass;
import com.torrazo.legacy.emulation.LegacyClass;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.util.StringResource;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.AltString;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Import a -class.ptf file by converting it to LiveModuleClass and intantiating an
 * object to extract interface/port/parameter data.
 */
public class ClassPtfImporter {

    /**
     * Status and error texts for the import; each constant's text is looked up as a string
     * resource through toString().
     */
    public static enum PtfImporterStrings {
        
        EXTRACTING_COMPONENT_DETAILS,
        
        NOT_A_COMPONENT_EDITOR_COMPONENT,
        
        CREATING_OLD_COMPONENT_CLASS,
        
        INSTANTIATING_OLD_COMPONENT,
        
        EXTRACTING_INTERFACES_AND_SIGNALS,

        UNABLE_TO_CREATE_COMPONENT_INSTANCE,
        
        COMPONENT_IMPORT_COMPLETE,
        
        ERROR_READING_PTF_FILE_FORMAT,
        
        IMPORTING_PTF_FILE_FORMAT
        
        ;

        /**
         * Constants ending in _FORMAT are filled in with MessageFormat, so their resource text
         * uses {0} for the file path.
         */
        public String toString() {
            return StringResource.getResourceString(this);
        }
        
    } //PtfImporterStrings

    /**
     * Given a filename corresponding to a _class.ptf file, return a LiveModuleClass
     * object filled in with relevant data.
     * 
     * @param classPtfFile
     *            A File object representing the *_class.ptf file to be converted.
     * @param library
     *            The ILibrarian that's the "owner" of the corresponding LiveModuleClass
     * @param logger
     *            An IMessageLogger for sending status messages about the progress of
     *            the import operation.
     * @return an initialized LiveModuleClass object for the component specified by
     *         classPtfFile, or null if the PTF file cannot be read.
     */
    public static LiveModuleClass createHdlProfileFromClassPtf(File classPtfFile, ILibrarian library, IMessageLogger logger) {
        LiveModuleClass lmc = null;

        // Progress runs from 0 to 100; later calls report 10, 20, 50, 60 (fallback path only), 75
        // and 100 as the current value.
        progress(logger, 0, 100);

        String s = MessageFormat.format(PtfImporterStrings.IMPORTING_PTF_FILE_FORMAT.toString(),
                classPtfFile.getPath());
        logger.receiveMessage(Messages.createProgress(s));

        // Relative HDL file paths and the generated _hw.tcl file are both resolved against the
        // directory holding the PTF file.
        String mainDir = AltFile.getParent(classPtfFile.getAbsolutePath());

        AltNode n = AltNodePTF.ptfFromFileOrURL(classPtfFile.getAbsolutePath());
        if (n == null) {
            s = MessageFormat.format(PtfImporterStrings.ERROR_READING_PTF_FILE_FORMAT.toString(),
                    classPtfFile.getPath());
            logger.receiveMessage(Messages.createError(s));
            // lmc is still null here, which is the documented result for an unreadable PTF file.
            return lmc;
        }
        progress(logger, 10);

        logger.receiveMessage(Messages.createProgress(PtfImporterStrings.EXTRACTING_COMPONENT_DETAILS.toString()));
        n = n.getChild("CLASS");

        lmc = LiveModuleClass.create();

        lmc.setLibrary(library);

        // Information about the component
        String tmpString = n.getValue();
        // The CLASS node's own value gives the class name; when that is missing or empty,
        // MODULE_DEFAULTS/class is used instead.
        if (tmpString == null || tmpString.length() == 0) {
            tmpString = n.getValue("MODULE_DEFAULTS/class", "");
        }
        if (tmpString.length() > 0) {
            lmc.setName(tmpString);
        }
        // className may be empty if neither source gave a name; it is still the fallback base for
        // the Tcl file name below.
        String className = tmpString;

        tmpString = n.getValue("USER_INTERFACE/USER_LABELS/name", "");
        if (tmpString.length() > 0) {
            lmc.setDisplayName(tmpString);
        }

        tmpString = n.getValue("USER_INTERFACE/USER_LABELS/technology", "");
        if (tmpString.length() > 0) {
            lmc.setCategory(tmpString);
        }

        tmpString = n.getValue("USER_INTERFACE/LINKS/LINK help/url", "");
        if (tmpString.length() > 0) {
            String titleString = n.getValue("USER_INTERFACE/LINKS/LINK help/title", "Data Sheet");
            lmc.putDocumentUrl(IElementClassDocumentationInfo.IDocumentUrl.EDocType.DATASHEET, titleString, tmpString);
        }

        // A two-part version such as "1.0", which is also the default, becomes "1.0.1".
        tmpString = n.getValue("MODULE_DEFAULTS/class_version", "1.0");
        tmpString = tmpString + ".1"; // Append a third version part

        if (tmpString.length() > 0) {
            lmc.setVersion(tmpString);
        }

        List<LiveModuleClass.FileInfo> files = new ArrayList<LiveModuleClass.FileInfo>();
        AltNode filesList = n.getChild("CB_GENERATOR/HDL_FILES");

        if (filesList != null) {
            for (AltNode ff : filesList.getChildren()) {
                // Only FILE children describe HDL files; other children of HDL_FILES are ignored.
                if (!ff.getKey().equals("FILE")) {
                    continue;
                }
                boolean useInSynthesis = ff.getValueBoolean("use_in_synthesis", false);
                boolean useInSimulation = ff.getValueBoolean("use_in_simulation", false);
                // A FILE entry without a filepath is dropped; missing synthesis or simulation
                // flags default to false.
                String path = ff.getValue("filepath");

                if (path == null) {
                    continue;
                }

                if (!AltFile.isAbsolute(path)) {
                    path = AltFile.getAbsolutePath(mainDir, path);
                }

                LiveModuleClass.FileInfo fi = new LiveModuleClass.FileInfo(path, useInSynthesis, useInSimulation);
                files.add(fi);
            }
        }

        String topLevel = n.getValue("CB_GENERATOR/top_module_name", "");
        if (topLevel.length() > 0) {
            // For "my_comp.v:my_comp_top" the file is "my_comp.v" and the module "my_comp_top";
            // without a colon the module is left empty.
            String[] topLevelParts = topLevel.split(":");
            String topLevelFile = topLevelParts.length > 0 ? topLevelParts[0] : "";
            String topLevelModule = topLevelParts.length > 1 ? topLevelParts[1] : "";

            // The top level hdl file may be given by name only; search the synthesis
            // files for one with the same file name, and use its full path.
            for (LiveModuleClass.FileInfo fi : files) {
                if (!fi.isUsedInSynthesis()) {
                    continue;
                }

                // Only the file name is compared, and the first synthesis file that matches wins;
                // if none match, the name as given is kept.
                if (AltFile.getName(fi.getPath()).equals(topLevelFile)) {
                    topLevelFile = AltFile.goodSlash(fi.getPath());
                    break;
                }
            }

            lmc.setTopLevelHdlFile(topLevelFile);
            lmc.setTopLevelHdlModule(topLevelModule);
        }

        // Before we call setTclFile(), try to compute a reasonable value for it. First,
        // use the topLevelHdlFile; otherwise fall back on the component name.
        tmpString = className;
        if (lmc.getTopLevelHdlFile() != null) {
            String topLevelCleanedUp = new File(lmc.getTopLevelHdlFile()).getName();
            if (topLevelCleanedUp != null && topLevelCleanedUp.length() > 0) {
                // The regex strips only the last extension: "dir/uart.core.v" gives "uart.core",
                // so the Tcl file is uart.core_hw.tcl. With no top level and an empty class name
                // the result is just "_hw.tcl".
                tmpString = topLevelCleanedUp.replaceAll("\\.[^.]*$", "");
            }

        }
        tmpString = tmpString + "_hw.tcl";
        File tclFile = new File(mainDir, tmpString);
        lmc.setTclFile(tclFile);
        lmc.setFiles(files);

        AltNode libs = n.getChild("CB_GENERATOR/LIBRARIES");
        List<String> libraries = new ArrayList<String>();
        if (libs != null) {
            for (AltNode libChild : libs.getChildren()) {
                // Only "library" children count, and empty names are skipped.
                if (!libChild.getKey().equals("library")) {
                    continue;
                }
                String lName = libChild.getValue();
                if (lName != null && lName.length() > 0) {
                    libraries.add(lName);
                }
            }
        }

        // setLibraries is called only when at least one library name was found.
        if (libraries.size() > 0) {
            lmc.setLibraries(libraries);
        }

        // Get all the HDL Parameters
        AltNode hdlParameters = n.getChild("COMPONENT_BUILDER/HDL_PARAMETERS");
        if (hdlParameters != null) {
            for (AltNode hdlParam : hdlParameters.getChildren()) {
                if (!hdlParam.getKey().equals("HDL_PARAMETER")) {
                    continue;
                }

                String pName = hdlParam.getValue("parameter_name", "");
                String pType = hdlParam.getValue("type", "string");
                String pDefaultValue = hdlParam.getValue("default_value", "");
                // HDL parameters are editable unless the PTF says otherwise.
                boolean pEditable = hdlParam.getValueBoolean("editable", true);
                String pTooltip = hdlParam.getValue("tooltip", "");

                if (pName == null || pName.length() == 0) {
                    continue;
                }

                // addParameter takes no editable flag, so modifyParameter follows to apply it with
                // the same type, default and tooltip.
                lmc.addParameter(pName, pType, pDefaultValue, pTooltip);
                lmc.modifyParameter(pName, pType, pEditable, pDefaultValue, pTooltip);
            }
        }
        
        boolean instantiateInSystemModule = n.getValueBoolean("MODULE_DEFAULTS/SYSTEM_BUILDER_INFO/Instantiate_In_System_Module", false);
        lmc.setInstantiateInSystemModule(instantiateInSystemModule);
        progress(logger, 20);

        logger.receiveMessage(Messages.createProgress(PtfImporterStrings.CREATING_OLD_COMPONENT_CLASS.toString()));
        // A null result means the PTF is not a Component Editor class; the else branch then treats
        // it as a generic legacy class.
        ComponentEditorLegacyClass<?> ec = ComponentEditorLegacyClass.create(classPtfFile.getAbsolutePath());
        progress(logger, 50);

        IModule m = null;
        if (ec != null) {
            logger.receiveMessage(Messages.createProgress(PtfImporterStrings.INSTANTIATING_OLD_COMPONENT.toString()));
            Object instance = ec.newInstance();
            m = ((IModule) instance);
            progress(logger, 75);
        } else {
            // Not a Component Editor component: fall back on a generic legacy class
            logger.receiveMessage(Messages.createProgress(PtfImporterStrings.NOT_A_COMPONENT_EDITOR_COMPONENT.toString()));
            LegacyClass<?> lec = LegacyClass.create(classPtfFile.getAbsolutePath());
            progress(logger, 60);
            Object instance = lec.newInstance();
            m = ((IModule) instance);
            progress(logger, 75);

            // Also turn the wizard script arguments into parameters
            convertWizardScriptArgumentsToParameters(n, lmc);
        }
        

        // Without a module instance no interfaces or ports are imported, but the class built so
        // far is still returned.
        if (m != null) {
            populateInterfacesFromModule(lmc, m, logger);
        } else {
            logger.receiveMessage(Messages.createError(PtfImporterStrings.UNABLE_TO_CREATE_COMPONENT_INSTANCE.toString()));
        }

        logger.receiveMessage(Messages.createProgress(PtfImporterStrings.COMPONENT_IMPORT_COMPLETE.toString()));
        progress(logger, 100);

        ComponentEditorUtils.ensureConsistentHdlFileList(lmc); // Make sure we don't have
                                                               // any "duplicate" files

        LiveModuleClass.resolveConnectionPointParameters(lmc.getConnectionPoints());

        return lmc;
    }

    /**
     * Method to convert all of the parameterizable wizard script arguments to
     * parameters, using the wizard UI widgets for display names, ranges and groups.
     */
    public static void convertWizardScriptArgumentsToParameters(AltNode n, LiveModuleClass lmc) {
        // Both steps rewrite the WIZARD_UI tree in place and must run before populateWidgetMap,
        // which reads keys, values and DATA children as they stand after the rewrite.
        resolveContextAssignments(n);
        rejiggerComboBoxDataElements(n);

        Map<String, AltNode> widgetMap = new HashMap<String, AltNode>();
        // USER_INTERFACE is passed as the parent of WIZARD_UI so top-level widgets can borrow its
        // title; the group name starts out null.
        populateWidgetMap(widgetMap, n.getChild("USER_INTERFACE"), n.getChild("USER_INTERFACE/WIZARD_UI"),
                null);

        AltNode wsa = n.getChild("MODULE_DEFAULTS/WIZARD_SCRIPT_ARGUMENTS");
        if (wsa != null) {
            processWsaNode(wsa, widgetMap, lmc);
        }
    }

    /**
     * Process the WSA node by converting primitive children to parameters, and
     * recursing on non-primitive children.
     */
    private static void processWsaNode(AltNode n, Map<String, AltNode> widgetMap, LiveModuleClass lmc) {
        // Only leaf nodes become parameters; nodes with children are only walked, so nested
        // arguments are flattened into one parameter list keyed by name.
        if (n.getChildCount() > 0) {
            for (AltNode i : n.getChildren()) {
                processWsaNode(i, widgetMap, lmc);
            }
            return; // We're done
        }

        // At this point we know that we're not dealing with a structured
        // element, so do primitive processing here, e.g. for:
        // <WIZARD_SCRIPT_ARGUMENTS arg1="0">
        String key = n.getKey();
        // The greedy match removes everything up to the last slash after the prefix, so
        // "WIZARD_SCRIPT_ARGUMENTS/opts/arg1" becomes "arg1"; keys without the prefix stay as they
        // are.
        key = key.replaceAll("WIZARD_SCRIPT_ARGUMENTS.*/", ""); // Locate the key
        String value = n.getValue();

        String pName = key;
        // The type is guessed from the default value: "16" gives integer, "abc" gives string; a
        // CHECK widget later overrides it with boolean.
        String pType = AltString.stringIsInt(value) ? "integer" : "string";
        String tooltip = "";
        boolean editable = true; // Assume editable
        String pDisplayName = null;
        Collection<ParameterDescriptor.Range<?>> legalRanges = null;
        String pGroup = null;

        AltNode widget = widgetMap.get(pName);

        if (widget != null) {
            // The display name is the widget title, else its suffix; null leaves the descriptor's
            // display name unchanged.
            pDisplayName = widget.getValue("title", widget.getValue("suffix"));
            editable = widget.getValueBoolean("editable", true);

            // Guess the parameter type from the widget's key
            if (widget.getKey().equals("CHECK")) {
                pType = "boolean";
            }

            if (widget.getKey().equals("COMBO")) {
                // Populate legalRanges with a bunch of range objects
                legalRanges = new ArrayList<ParameterDescriptor.Range<?>>();

                for (AltNode comboChild : widget.getChildren()) {
                    if (comboChild.getKey().equals("ITEM")) {
                        // This is a combo box item
                        Object value_item = comboChild.getValue("value_" + key, comboChild.getValue(
                                "value", comboChild.getValue("title", "")));
                        Object label_item = comboChild.getValue("title", comboChild.getValue(
                                "value", ""));

                        // Convert value_item to integer if we're integer typed
                        if ("integer".equals(pType)) {
                            value_item = AltString.stringToInt(value_item.toString());

                            // When the item had only a title, the label becomes the parsed integer
                            // so that value and label match.
                            if (comboChild.getValue("value") == null
                                    && comboChild.getValue("value_" + key) == null) {

                                // Since no "value" fields specified, swap
                                label_item = value_item;
                            }
                        }

                        ParameterDescriptor.Range r = new ParameterDescriptor.Range(value_item,
                                label_item);

                        legalRanges.add(r);
                    }
                }
            }

            if (widget.getKey().equals("GROUP")) {
                // Populate legalRanges with a bunch of range objects
                legalRanges = new ArrayList<ParameterDescriptor.Range<?>>();

                for (AltNode comboChild : widget.getChildren()) {
                    if (comboChild.getKey().equals("RADIO")) {
                        // The sentinel tells a missing DATA/<key> attribute apart from one that is
                        // present but empty.
                        Object value_item = comboChild.getValue("DATA/" + key,
                                "--no-such-data-value--");
                        if (value_item.equals("--no-such-data-value--")) {
                            value_item = "";

                            AltNode data = comboChild.getChild("DATA");
                            if (data != null) {
                                // The DATA children are searched by key with the prefix removed;
                                // if several match, the last one wins, and if none match the value
                                // stays empty.
                                for (AltNode dataNode : data.getChildren()) {
                                    if (dataNode.getKind() != AltNode.ASSIGN) {
                                        continue;
                                    }

                                    String k = dataNode.getKey();
                                    k = k.replaceAll("WIZARD_SCRIPT_ARGUMENTS.*/", ""); // Locate
                                                                                        // the
                                                                                        // key
                                    if (k.equals(key)) {
                                        value_item = dataNode.getValue();
                                    }
                                }
                            }
                        }

                        // A radio without a title is labelled with its value.
                        Object label_item = comboChild.getValue("title", value_item.toString());

                        // Convert value_item to integer if we're integer typed
                        if ("integer".equals(pType)) {
                            value_item = AltString.stringToInt(value_item.toString());

                            if (value_item.toString().length() == 0) {

                                // Since no "value" fields specified, swap
                                label_item = value_item;
                            }
                        }

                        ParameterDescriptor.Range r = new ParameterDescriptor.Range(value_item,
                                label_item);

                        legalRanges.add(r);
                    }
                }
            }
            
            if (widget.getKey().equals("SLIDER")) {
                // Populate legalRanges with a bunch of range objects
                legalRanges = new ArrayList<ParameterDescriptor.Range<?>>();
                // With min 8, max 2 and major 0, the range becomes 2 to 8 in steps of 1, giving
                // seven entries: 2, 3, ..., 8.
                int min = AltString.stringToInt(widget.getValue("min"));
                int max = AltString.stringToInt(widget.getValue("max"));
                int inc = AltString.stringToInt(widget.getValue("major", "1"));

                int tmp = min;
                // Switch for min/max if min is greater than max
                if (min > max) {
                    min = max;
                    max = tmp;
                }

                // A zero step would never advance the loop below and a negative one would move
                // away from max, so the step is forced positive.
                if (inc < 0) {
                    inc = -inc;
                } else if (inc == 0) {
                    inc = 1;
                }

                for (int i = min; i <= max; i += inc) {

                    ParameterDescriptor.Range r = new ParameterDescriptor.Range(i, i);
                    legalRanges.add(r);
                }
            }

            // group_name is set on every mapped widget by populateWidgetMap.
            pGroup = widget.getValue("group_name");
            tooltip = widget.getValue("tooltip", "");

        }

        // The argument's value in the PTF becomes the parameter's default.
        String pDefaultValue = value;

        // An argument whose key is empty once the prefix is removed is skipped.
        if (pName == null || pName.length() == 0) {
            return;
        }

        // As in the HDL parameter loop, modifyParameter follows addParameter to apply the editable
        // flag.
        lmc.addParameter(pName, pType, pDefaultValue, tooltip);
        lmc.modifyParameter(pName, pType, editable, pDefaultValue, tooltip);

        ParameterDescriptor param = lmc.getParameterDescriptor(pName);
        if (pDisplayName != null) {
            param.setDisplayName(pDisplayName);
        }

        if (legalRanges != null) {
            param.setLegalRanges(legalRanges);
        }

        if (pGroup != null && pGroup.length() > 0) {
            lmc.setParameterGroup(pName, pGroup);
        }

    }

    /** Walk through USER_INTERFACE/WIZARD_UI/CONTEXT, gather up the context assignments,
     * and substitute them into the keys and values throughout the wizard UI. Without a wizard UI
     * or a context there is nothing to substitute.
     * @param n
     */
    private static void resolveContextAssignments(AltNode n) {
        AltNode wizardUI = n.getChild("USER_INTERFACE/WIZARD_UI");
        AltNode context = wizardUI == null ? null : wizardUI.getChild("CONTEXT");
        if (context == null) {
            return;
        }

        Map<String, String> contextMap = new HashMap<String,String>();
        for (AltNode i: context.getChildren()){
            if (i.getKind() != AltNode.ASSIGN){
                continue;
            }
            
            String k = i.getKey();
            String v = i.getValue();
            // A later context entry with the same key overwrites an earlier one.
            contextMap.put(k, v);
        }
        
        resolveContextAssignments(wizardUI, contextMap);
    }
    
    /**
     * Recursively replace context references in the keys and values of the
     * nodes below n with the given map of context Strings.
     * @param n
     * @param contextMap
     */
    private static void resolveContextAssignments(AltNode n, 
                Map<String, String> contextMap){
        // Only assignment nodes are rewritten; every other node is treated as a container and
        // walked.
        if (n.getKind() == AltNode.ASSIGN){
            String k = n.getKey();
            
            for (String contextKey: contextMap.keySet()){
                String contextValue = contextMap.get(contextKey);
                
                // The \b stops partial matches: with context key "w" mapped to "8", "$w" becomes
                // "8", but "$width" is left alone.
                k = k.replaceAll("\\$" + contextKey + "\\b", contextValue);
            }
            
            // Only bother actually changing the node if there's a change
            if (!n.getKey().equals(k)){
                n.setKey(k);
            }
            
            // And, again, for the value, keeping the "$" in front of the
            // substituted context value
            String v = n.getValue();
            for (String contextKey: contextMap.keySet()){
                String contextValue = contextMap.get(contextKey);
                
                // In the replacement, "\\$" is an escaped dollar, so with "w" mapped to "8" the
                // value "$w" becomes "$8" rather than "8".
                v = v.replaceAll("\\$" + contextKey + "\\b", "\\" + "$" + contextValue);
            }
            
            if (!n.getValue().equals(v)){
                n.setValue(v);
            }
            
        } else {
            for (AltNode i: n.getChildren()){
                resolveContextAssignments(i, contextMap);
            }
        }
    }
    
    /**
     * Search for all instances of combo nodes, and convert "values" attributes
     * into ITEM child nodes, in place. This way all forms of combo elements work
     * the same: ITEM child nodes with titles and values. If the combo has no DATA
     * child, one is created from the DATA children of its ITEM nodes.
     * @param n
     */
    private static void rejiggerComboBoxDataElements(AltNode n){
        // A COMBO node is not searched further, so a combo nested inside a combo is not rewritten.
        if (n.getKey().equals("COMBO")) {
            String valuesList = n.getValue("values", null);
            if (valuesList != null){
                // Convert the values attributes into mutiple ITEM children
                String[] valuesKeys = valuesList.split(",");
                for (String key: valuesKeys){
                    AltNode newItem = new AltNode("ITEM");
                    newItem.setValue("title", key);
                    newItem.setValue("value", key);
                    n.addChild(newItem);
                }
            }
            
            // The DATA mechanism can be used to generate data for potentially
            // multiple WSA elements. For example a DATA child like so:
            //   <DATA arg4="$" arg5="$" arg6="4.0" arg7="1" arg8="100" arg9="100"/>
            // means that each of arg4, arg5, etc from the WSA will load
            // values from the selected ITEM node.
            AltNode data = n.getChild("DATA");
            // Items are moved only when the combo has no DATA child; if a DATA child already
            // exists, item-level DATA is left untouched.
            if (data == null){
                data = new AltNode("DATA");
                n.addChild(data);
            
                // Move the DATA entries of every ITEM child into value_ attributes
                // of the item, and register each key in the combo's DATA child
                for (AltNode i: n.getChildren()){
                    if (!i.getKey().equals("ITEM")){
                        continue;
                    }
                    AltNode itemDataChild = i.getChild("DATA");
                    if (itemDataChild == null){
                        continue;
                    }
                    
                    for (AltNode idc: itemDataChild.getChildren()){
                        if (idc.getKind() != AltNode.ASSIGN){
                            continue;
                        }
                        
                        String key = idc.getKey();
                        String value = idc.getValue();
                        
                        // Key looks like arg4, arg5, arg6, etc...
                        String itemKey = "value_" + key.replaceAll("WIZARD_SCRIPT_ARGUMENTS.*/", ""); 
                        i.setValue(itemKey, value);
                        
                        // And generate a data child for each ITEM attr moved
                        AltNode dEntry = new AltNode(key, "$");
                        // The DATA entry keeps the full key; populateWidgetMap strips the prefix
                        // when it registers the key.
                        data.addChild(dEntry);
                    }
                    
                    // The item's own DATA child is no longer needed
                    i.removeChild("DATA");
                }
            }
        } else {
            for (AltNode i: n.getChildren()){
                rejiggerComboBoxDataElements(i);
            }
        }
    }
    
    /**
     * Build a mapping from each WSA attribute to the UI node that best
     * describes it.
     */
    private static void populateWidgetMap(Map<String, AltNode> map, AltNode parent, AltNode n, String groupName) {
        if (n == null) {
            return; // If not there, nothing to do
        }

        // Keep the group name up to date before we recurse onto the children
        if (n.getKey().equals("GROUP") || n.getKey().equals("PAGE")) {
            // Nested titles are joined with "/": a PAGE "Main" holding a GROUP "Clocks" gives
            // "Main/Clocks"; an untitled group or page keeps the name it inherited.
            if (groupName != null && groupName.length() > 0
                    && n.getValue("title", "").length() > 0) {
                groupName = groupName + "/" + n.getValue("title", groupName);
            } else {
                groupName = n.getValue("title", groupName);
            }
        }

        // Recurse for all children, so we can be sure that we won't miss
        // anything...
        for (AltNode c : n.getChildren()) {
            // Children are handled first, so a key registered both by a descendant and by this
            // node ends up mapped to this node, whose put comes later.
            populateWidgetMap(map, n, c, groupName);
        }

        if (n.getChild("DATA") != null) {
            // The DATA child has children such as:
            //
            // <DATA arg1="$" arg2="$"/>
            //
            // where only the names matter, not the values.

            AltNode data = n.getChild("DATA");
            if (data != null && data.getChildCount() > 0) {
                for (AltNode d : data.getChildren()) {
                    if (d.getKind() == 3) {
                        continue;
                    }

                    String k = d.getKey();

                    // If the node has no title (or suffix), copy the parent's
                    // title, e.g. for:
                    //
                    // <COMBO title="I2S ports interface">
                    // <DATA map_to_I2S2_ports="1" map_to_I2S3_ports="0"
                    // map_to_I2S4_ports="0"/>
                    if (n.getValue("title", n.getValue("suffix", "")).length() == 0
                            && parent != null) {
                        String pt = parent.getValue("title", parent.getValue("suffix", ""));

                        if (pt.length() > 0) {
                            // The title is copied onto n itself, so later title lookups on this
                            // widget see it too.
                            n.setValue("title", pt);
                        }
                    }
                    
                    // A RADIO node is registered through its parent
                    if (n.getKey().equals("RADIO") && parent != null){
                        // From here on, for this and every later DATA entry, the parent, such as
                        // the GROUP holding the radios, is titled, grouped and mapped instead of
                        // the radio.
                        n = parent;
                    }

                    // If the widget has the same title as its group, for example:
                    //
                    // <GROUP includeInLibrary="0" title="Serial Audio Data Interface">
                    // <CHECK title="Serial Audio Data Interface">
                    // <DATA visible="$"/>
                    // </CHECK>
                    //
                    // remove the last part of the group name
                    String nt = n.getValue("title", n.getValue("suffix", ""));
                    // A group "Audio/Serial Audio Data Interface" with a widget of that title
                    // becomes "Audio"; the trimmed name is kept for the remaining DATA entries of
                    // this node.
                    if (groupName != null && groupName.endsWith("/" + nt)) {
                        groupName = groupName.substring(0, groupName.length() - nt.length() - 1);
                    }

                    // Add the group AFTER switching the parent over
                    n.setValue("group_name", groupName);
                    k = k.replaceAll("WIZARD_SCRIPT_ARGUMENTS.*/", "");
                    map.put(k, n);
                }
            }
        }
    }

    /**
     * Given a live module instance, populate a LiveModuleClass with ports,
     * connection points, etc.
     */
    private static void populateInterfacesFromModule(LiveModuleClass lmc, IModule m,
            IMessageLogger logger) {
        //
        // Now extract interfaces and signals
        //
        logger.receiveMessage(Messages.createProgress(PtfImporterStrings.EXTRACTING_INTERFACES_AND_SIGNALS
                        .toString()));
        List<IConnectionPoint> cPoints = m.getConnectionPoints();
        for (IConnectionPoint cp : cPoints) {
            // Get data for creating the LiveModuleClass interface
            String name = cp.getName();
            String type = ComponentEditorUtils.getConnectionPointType(cp);
            String dir = ComponentEditorUtils.getConnectionPointDirection(cp);
            IConnectionPoint clockProvided = ComponentEditorUtils.getAssociatedClockReset(cp);
            String clockname = clockProvided == null ? "" : clockProvided.getName();

            // Only add the interface if the LiveModuleClass doesn't already have
            // one with this name.
            if (lmc.getConnectionPoint(name) == null) {
                lmc.addInterface(name, type, dir, clockname);
            }

            // Now process data for the signals within the interface.
            Collection<IPort> signals = cp.getPorts();
            for (IPort s : signals) {
                // Get the data for the signal within the interface
                String portName = s.getName();
                String portRole = s.getRole();
                lmc.movePortToInterface(portName, portRole, name);

                // Store the port direction
                IPort.Direction portDirection = s.getDirection();
                String dirText = ComponentEditorUtils.getDirectionDisplayString(portDirection);

                int portWidth = s.getWidth();
                lmc.setPortDirectionAndWidth(portName, dirText, portWidth);

            }

            // Now process parameters
            for (IParameterDescriptor<?> pd : cp.getParameterDescriptors()) {
                if (pd.isDerived()) { // ignore derived parameters
                    continue;
                }
                String paramValue = cp.getValueString(pd.getName());

                lmc.setInterfaceProperty(pd.getName(), paramValue, name);
            }
        } // For all of the connection points

    } // populateInterfacesFromModule

    /**
     * Send a progress update through the message logger
     *
     * @param logger
     * @param x
     * @param specialDesignator
     */
    private static void progress(IMessageLogger logger, int x, String specialDesignator) {
        // Progress goes out as a plain message: the object holds the number, and the object name
        // says whether it is "min", "max" or "current".
        Message m = Message.create(EMessageID.Other);
        m.setLevel(EMessageLevel.Progress);
        m.setObject(x);
        m.setObjectName(specialDesignator);

        logger.receiveMessage(m);
    }

    /**
     * Report the current progress value.
     *
     * @param logger
     * @param current
     */
    static void progress(IMessageLogger logger, int current) {
        progress(logger, current, "current");
    }

    /**
     * Report the progress range.
     *
     * @param logger
     * @param min
     * @param max
     */
    static void progress(IMessageLogger logger, int min, int max) {
        // min and max are sent as two separate messages, min first.
        progress(logger, min, "min");
        progress(logger, max, "max");
    }
} // class ClassPtfImporter
