package com.torrazo.componenteditor.app;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.hdlcomponent.ModuleDescription;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.base.ObjectWithPropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * Bean model for a component.
 */
public class ComponentModel extends ObjectWithPropertyChangeListener
{
   /**
    * The HDL profile for the component.
    */
   public static final String HDL_PROFILE = "hdlProfile";
   /**
    * The library.
    */
   public static final String LIBRARY = "library";
   /**
    * The actual project directory.
    */
   private static final String PROJECT_DIRECTORY = "projectDirectory";
   /**
    * The top level module descriptions.
    */
   public static final String TOP_LEVEL_MODULE_DESCRIPTIONS = "topLevelModuleDescriptions";
   /**
    * Boolean property for indicating unsaved changes.
    */
   public static final String UNSAVED_CHANGES = "unsavedChanges";
   /**
    * Property for indicating debug is enabled.
    */
   public static final String DEBUG = "debug";
   /**
    * Property for indicating if component is new or old.
    */
   private static final String NEW_COMPONENT = "newComponent";
   /**
    * Property for new interface type
    */
   private static final String NEW_INTERFACE_TYPE = "newInterfaceType";
   /**
    * The live (Tcl-based) HDL information profile for the component under edit.
    */
   private LiveModuleClass hdlProfile;

   private ILibrarian library;
   private boolean unsavedChanges = false;
   /**
    * Created once and reused, so removeChangeListener in setHdlProfile removes exactly the
    * instance that was added.
    */
   private PropertyChangeListener changeListener;

   private List<ModuleDescription> topLevelModuleDescriptions;

   private boolean debug = false;
   private File projectDir;
   private boolean newComponent;
   private String newInterfaceType;

   /**
    * Create a component model with a HDL profile.
    * 
    * @param hdlProfile the live HDL information profile for the component under edit.
    * @param library the library.
    */
   public ComponentModel(LiveModuleClass hdlProfile, ILibrarian library)
   {
      // Going through setHdlProfile also clears the unsaved flag and attaches the change listener.
      // A null profile throws NullPointerException.
      setHdlProfile(hdlProfile);
      setLibrary(library);
      this.topLevelModuleDescriptions = new ArrayList<ModuleDescription>();
      this.newComponent = true;
      this.newInterfaceType = EditorStrings.NEW_INTERFACE_TYPE.toString();
   }

   public void setLibrary(ILibrarian library)
   {
      ILibrarian oldLibrary = this.library;
      this.library = library;
      fireChange(LIBRARY, oldLibrary, library);
   }

   public LiveModuleClass getHdlProfile()
   {
      return hdlProfile;
   }

   /**
    * The order matters. The old profile is detached first. The unsaved flag is cleared after the
    * HDL_PROFILE event fires, so listeners of that event still see the previous flag. The new
    * profile gets the listener last.
    */
   public void setHdlProfile(LiveModuleClass hdlProfile)
   {
      LiveModuleClass oldProfile = this.hdlProfile;
      if (oldProfile != null)
         oldProfile.removeChangeListener(getChangeListener());
      this.hdlProfile = hdlProfile;
      fireChange(HDL_PROFILE, oldProfile, hdlProfile);
      setUnsavedChanges(false); // Clear unsaved changes flag
      this.hdlProfile.addChangeListener(getChangeListener());
   }

   /**
    * Returns a copy, so callers cannot change the model's list through it. The setter stores the
    * caller's list itself, so later edits to that list do show through.
    */
   public List<ModuleDescription> getTopLevelModuleDescriptions()
   {
      return new ArrayList<ModuleDescription>(this.topLevelModuleDescriptions);
   }

   public void setTopLevelModuleDescriptions(List<ModuleDescription> list)
   {
      List<ModuleDescription> oldDescr = this.topLevelModuleDescriptions;
      this.topLevelModuleDescriptions = list;
      fireChange(TOP_LEVEL_MODULE_DESCRIPTIONS, oldDescr, list);
   }

   /**
    * Set or clear the unsaved changes flag.
    * 
    * @param unsavedChanges The flag indicating unsaved changes in the model.
    */
   public void setUnsavedChanges(boolean unsavedChanges)
   {
      boolean oldUnsavedChanges = this.unsavedChanges;
      this.unsavedChanges = unsavedChanges;
      fireChange(UNSAVED_CHANGES, oldUnsavedChanges, unsavedChanges);
   }

   private PropertyChangeListener getChangeListener()
   {
      if (changeListener == null)
         changeListener = new PropertyChangeListener()
         {
            public void propertyChange(PropertyChangeEvent evt)
            {
               // Any property change on the profile, whatever its name, marks the model unsaved.
               setUnsavedChanges(true);
            }
         };
      return changeListener;
   }

   public boolean hasUnsavedChanges()
   {
      return unsavedChanges;
   }

   /**
    * Get the library.
    * 
    * @return The library.
    */
   public ILibrarian getLibrary()
   {
      return library;
   }

   /**
    * Set the indicator for whether debug output is enabled.
    * 
    * @param debug True if debug output is enabled; otherwise false.
    */
   public void setDebug(boolean debug)
   {
      boolean oldDebug = this.debug;
      this.debug = debug;
      fireChange(DEBUG, oldDebug, debug);
   }

   /**
    * Get the indicator for whether debug output is enabled for the component editor.
    * 
    * @return True if debug messages should be displayed; otherwise false.
    */
   public boolean getDebug()
   {
      return debug;
   }
   
   /**
    * @param projectDir Set the actual project directory of the quartus project that includes the component editor tool.
    */
   public void setProjectDirectory(File projectDir)
   {
      File oldProjectDir = this.projectDir;
      this.projectDir = projectDir;
      fireChange(PROJECT_DIRECTORY, oldProjectDir, projectDir);
   }

   /**
    * @return the actual project directory of the quartus project that includes the component editor tool.
    */
   public File getProjectDirectory()
   {
      return projectDir;
   }
  
   /**
    * @return is the component new or old
    */
   public boolean isNewComponent()
   {
      return newComponent;
   }
   
   /**
    * @param isNew sets the type of component
    */
   public void setNewComponent(boolean isNew)
   {
      boolean oldValue = this.newComponent;
      newComponent = isNew;
      fireChange(NEW_COMPONENT, oldValue, newComponent);
   }

   public void setNewInterfaceType(String newInterfaceType)
   {
      String oldNewInterfaceType = this.newInterfaceType;
      this.newInterfaceType = newInterfaceType;
      fireChange(NEW_INTERFACE_TYPE, oldNewInterfaceType, this.newInterfaceType);
   }
   public String getNewInterfaceType()
   {
      return this.newInterfaceType;
   }
}
