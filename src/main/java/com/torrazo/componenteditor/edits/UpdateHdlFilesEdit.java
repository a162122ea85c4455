/*
 * Replaces a component's HDL file list in one undoable step and keeps its top-level file, Tcl file
 * and name consistent with the new list. The constructor snapshots the old values and decides once
 * whether the name may be rewritten. execute applies the new files and derives the other three
 * values inside one beginChanges/endChanges pair, and unexecute restores every snapshot inside
 * another.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;
import com.torrazo.utilities.AltFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An undoable edit to update the HDL files of a component.
 *
 */
public class UpdateHdlFilesEdit extends UndoableCommandEdit
{

    private LiveModuleClass profile;

    private List<LiveModuleClass.FileInfo> files;

    private List<LiveModuleClass.FileInfo> oldFiles;

    private String oldTopLevelFile;

    private File oldTclFile;

    private String newTopLevelFile;

    private boolean updateTclFile;

    private String oldComponentName;

    private boolean updateComponentName;


    public UpdateHdlFilesEdit(LiveModuleClass hdlProfile, List<LiveModuleClass.FileInfo> files, String topLevelFile, boolean updateTclFileAndComponentName)
    {
        this.profile = hdlProfile;
        this.files = files;

        // Store the old state
        this.oldTopLevelFile = profile.getTopLevelHdlFile();
        // A null top-level argument keeps the current top-level file as the requested one.
        this.newTopLevelFile = (topLevelFile == null ? oldTopLevelFile : topLevelFile);
        // The old files are copied into a new list so that this snapshot keeps its own element
        // order for unexecute.
        this.oldFiles = new ArrayList<LiveModuleClass.FileInfo>(hdlProfile.getFilesIncludingTopLevelFile());
        this.oldTclFile = profile.getTclFile();
        this.updateTclFile = updateTclFileAndComponentName;
        this.oldComponentName = profile.getName();
        this.updateComponentName = false;
        if (updateTclFileAndComponentName)
        {
            String name = (oldComponentName == null ? "" : oldComponentName);
            String defaultName = EditorStrings.NEW_COMPONENT_NAME.toString();
            String base = AltFile.getBaseName(profile.getTopLevelHdlFile());
            // The name is rewritten only when it is empty, is still the default new-component
            // name, or equals the base name of the top-level file before this edit; any other name
            // is kept.
            if ("".equals(name) ||
                defaultName.equals(name) ||
                name.equals(base))
            {
                updateComponentName = true;
            }
        }
    }

    public void execute() {
        profile.beginChanges();
        profile.setFiles(files);

        String updatedTopLevelFile = newTopLevelFile;

        // The requested top-level file is kept only if an entry in the new list has that path and
        // is used in synthesis.
        boolean found = false;
        for (LiveModuleClass.FileInfo info : files)
            if (info.getPath().equals(updatedTopLevelFile) && info.isUsedInSynthesis())
                found = true;

        // Fall back to the first synthesis file
        if (!found) {
            // Otherwise the first synthesis file wins. For example, with a.v (simulation only),
            // b.v (synthesis) and top-level a.v, b.v becomes the top-level file; with no synthesis
            // file, the top-level file becomes empty.
            updatedTopLevelFile = "";
            for (LiveModuleClass.FileInfo info : files)
                if (info.isUsedInSynthesis()) {
                    updatedTopLevelFile = info.getPath();
                    break;
                }
        }

        profile.setTopLevelHdlFile(updatedTopLevelFile);

        File newTclFile = null;
        if (updateTclFile)
        {
            // The top-level path is read back after it is set. With a non-empty path, the default
            // Tcl file is taken from that file's directory; otherwise the old Tcl file stays.
            String path = profile.getTopLevelHdlFile();
            if (path != null &&
                path.length() > 0)
            {
                File componentDir = new File(path).getParentFile();
                newTclFile = ComponentEditorUtils.getDefaultTclFile(profile, componentDir);
            }
            else
                newTclFile = oldTclFile;
        }
        else
            newTclFile = oldTclFile;
        profile.setTclFile(newTclFile);

        // The name becomes the new top-level file's base name, or the default new-component name
        // when there is no top-level file.
        if (updateComponentName)
        {
            String path = profile.getTopLevelHdlFile();
            if (path != null &&
                path.length() > 0)
            {
                String name = AltFile.getBaseName(path);
                profile.setName(name);
            }
            else
            {
                profile.setName(EditorStrings.NEW_COMPONENT_NAME.toString());
            }
        }

        profile.endChanges();
    }

    public void unexecute() {
        profile.beginChanges();

        profile.setTopLevelHdlFile(oldTopLevelFile);

        profile.setFiles(oldFiles);

        profile.setTclFile(oldTclFile);

        profile.setName(oldComponentName);

        profile.endChanges();
    }

    public String getPresentationName() {
        return EditorStrings.ADD_HDL_FILES_UNDONAME.toString();
    }
}
