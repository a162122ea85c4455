package com.torrazo.sopcmodel.components.tclmodule;

import com.torrazo.entityinterfaces.IConnectionKit;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl.EDocType;
import com.torrazo.hdlcomponent.ModuleDescription;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopclibrary.conan.ConanUtils;
import com.torrazo.sopclibrary.conan.ConnectionPoint;
import com.torrazo.sopclibrary.conan.ConnectionPointClass;
import com.torrazo.sopclibrary.conan.PortRoleDescriptor;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.sopcmodel.util.Port;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A component class described by a _hw.tcl file (the "HDL profile"): its library information,
 * HDL files, interfaces, ports and parameters. Every change is sent to the change listeners as a
 * PropertyChangeEvent named after a {@link Change} constant, on the caller's thread; between
 * beginChanges() and the matching endChanges() the events are collected and sent once each at
 * the end.
 */
public class LiveModuleClass implements IElementClass<LiveModule>, ICatalogCard
{
   /** The names of the change events. */
   public enum Change
   {
      name, displayName, version, category, authorship, description, iconPath, documentUrl, editable,
      instantiateInSystemModule, libraries, tclFile, files, topLevelHdlFile, topLevelHdlModule, callbacks,
      connectionPoints, interfaceProperties, ports, parameters
   }

   /**
    * An HDL file of the component, with its synthesis and simulation flags.
    */
   public static class FileInfo
   {
      private final String path;
      private boolean usedInSynthesis;
      private boolean usedInSimulation;

      public FileInfo(String path, boolean usedInSynthesis, boolean usedInSimulation)
      {
         this.path = path;
         this.usedInSynthesis = usedInSynthesis;
         this.usedInSimulation = usedInSimulation;
      }

      public String getPath()
      {
         return path;
      }

      public boolean isUsedInSynthesis()
      {
         return usedInSynthesis;
      }

      public void setUsedInSynthesis(boolean usedInSynthesis)
      {
         this.usedInSynthesis = usedInSynthesis;
      }

      public boolean isUsedInSimulation()
      {
         return usedInSimulation;
      }

      public void setUsedInSimulation(boolean usedInSimulation)
      {
         this.usedInSimulation = usedInSimulation;
      }

      @Override
      public String toString()
      {
         return path;
      }
   }

   /**
    * A component version as the user wrote it, such as "1.0".
    */
   public static class Version
   {
      private final String text;

      Version(String text)
      {
         this.text = text;
      }

      /** @return the version text */
      public String getShortString()
      {
         return text;
      }

      @Override
      public String toString()
      {
         return text;
      }
   }

   private static final String DEFAULT_VERSION = "1.0";

   private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<PropertyChangeListener>();
   private final Set<Change> pendingChanges = new LinkedHashSet<Change>();
   private int changeDepth;

   private final PropertyChangeListener interfaceRelay = new PropertyChangeListener()
   {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
         fire(Change.interfaceProperties);
      }
   };

   private String name;
   private String displayName;
   private Version version = new Version(DEFAULT_VERSION);
   private String category = "";
   private String authorship;
   private String description;
   private String iconPath;
   private final Map<EDocType, String[]> documentUrls = new EnumMap<EDocType, String[]>(EDocType.class);
   private boolean editable;
   private boolean instantiateInSystemModule;
   private boolean disableAutomaticQuartusMap;
   private ILibrarian library;
   private List<String> libraries = new ArrayList<String>();
   private File tclFile;
   private List<FileInfo> files = new CopyOnWriteArrayList<FileInfo>();
   private String topLevelHdlFile = "";
   private String topLevelHdlModule = "";
   private ModuleDescription moduleDescription;
   private final Map<String, String> callbacks = Collections.synchronizedMap(new LinkedHashMap<String, String>());
   private String previewElaborationCallback;
   private final List<IMutableConnectionPoint> connectionPoints = new CopyOnWriteArrayList<IMutableConnectionPoint>();
   private final Map<String, IMutableConnectionPoint> removedConnectionPoints = new ConcurrentHashMap<String, IMutableConnectionPoint>();
   private final List<Port> ports = new CopyOnWriteArrayList<Port>();
   /** The ports removed, by name: one made again under its name is the same object, so that the edits holding it stay good. */
   private final Map<String, Port> removedPorts = new ConcurrentHashMap<String, Port>();
   private final List<ParameterDescriptor<?>> parameters = new CopyOnWriteArrayList<ParameterDescriptor<?>>();
   private final Map<String, String> parameterGroups = new ConcurrentHashMap<String, String>();

   /** @return a new, empty component class */
   public static LiveModuleClass create()
   {
      return new LiveModuleClass();
   }

   // Change events

   public void addChangeListener(PropertyChangeListener listener)
   {
      listeners.add(listener);
   }

   public void removeChangeListener(PropertyChangeListener listener)
   {
      listeners.remove(listener);
   }

   /** Starts collecting change events until the matching endChanges(). */
   public synchronized void beginChanges()
   {
      changeDepth++;
   }

   /** At the outermost call, sends one event for each kind of change collected. */
   public void endChanges()
   {
      List<Change> changes;
      synchronized (this)
      {
         if (--changeDepth > 0)
         {
            return;
         }
         changeDepth = 0;
         changes = new ArrayList<Change>(pendingChanges);
         pendingChanges.clear();
      }
      for (Change change : changes)
      {
         send(change);
      }
   }

   private void fire(Change change)
   {
      synchronized (this)
      {
         if (changeDepth > 0)
         {
            pendingChanges.add(change);
            return;
         }
      }
      send(change);
   }

   private void send(final Change change)
   {
      // The views build themselves from the profile on the event thread: a change made by a task
      // thread reaches the listeners there too, so none reacts while a view is half built.
      if (!listeners.isEmpty() && !EventQueue.isDispatchThread())
      {
         try
         {
            EventQueue.invokeAndWait(new Runnable()
            {
               public void run()
               {
                  send(change);
               }
            });
         }
         catch (InvocationTargetException e)
         {
            if (e.getCause() instanceof RuntimeException)
            {
               throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
         }
         catch (InterruptedException e)
         {
            Thread.currentThread().interrupt();
         }
         return;
      }
      PropertyChangeEvent event = new PropertyChangeEvent(this, change.name(), null, null);
      for (PropertyChangeListener listener : listeners)
      {
         listener.propertyChange(event);
      }
   }

   // Library information

   @Override
   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
      fire(Change.name);
   }

   /** @return the display name, or the name when none is set */
   @Override
   public String getDisplayName()
   {
      return displayName == null || displayName.length() == 0 ? name : displayName;
   }

   public void setDisplayName(String displayName)
   {
      this.displayName = displayName;
      fire(Change.displayName);
   }

   public Version getVersion()
   {
      return version;
   }

   public void setVersion(String version)
   {
      this.version = new Version(version == null ? DEFAULT_VERSION : version);
      fire(Change.version);
   }

   /** @return the category, a slash-separated path; "" is the root */
   public String getCategory()
   {
      return category;
   }

   public void setCategory(String category)
   {
      this.category = category == null ? "" : category;
      fire(Change.category);
   }

   @Override
   public Collection<String> getCategories()
   {
      return Collections.singletonList(category);
   }

   public String getAuthorship()
   {
      return authorship;
   }

   public void setAuthorship(String authorship)
   {
      this.authorship = authorship;
      fire(Change.authorship);
   }

   /** @return the description, "" when none is set */
   public String getDescription()
   {
      return description == null ? "" : description;
   }

   public void setDescription(String description)
   {
      this.description = description;
      fire(Change.description);
   }

   public String getIconPath()
   {
      return iconPath;
   }

   public void setIconPath(String iconPath)
   {
      this.iconPath = iconPath;
      fire(Change.iconPath);
   }

   /** @return the document's URL, or null */
   public String getDocumentUrl(EDocType type)
   {
      String[] entry = documentUrls.get(type);
      return entry == null ? null : entry[1];
   }

   /** @return the document's title, or null */
   public String getDocumentUrlTitle(EDocType type)
   {
      String[] entry = documentUrls.get(type);
      return entry == null ? null : entry[0];
   }

   /** Sets a document link; a null or empty URL removes it. */
   public void putDocumentUrl(EDocType type, String title, String url)
   {
      if (url == null || url.length() == 0)
      {
         documentUrls.remove(type);
      }
      else
      {
         documentUrls.put(type, new String[] { title, url });
      }
      fire(Change.documentUrl);
   }

   public boolean isEditable()
   {
      return editable;
   }

   public void setEditable(boolean editable)
   {
      this.editable = editable;
      fire(Change.editable);
   }

   public boolean isInstantiateInSystemModule()
   {
      return instantiateInSystemModule;
   }

   /** Sets the flag; an event is sent only when it changes. */
   public void setInstantiateInSystemModule(boolean instantiateInSystemModule)
   {
      if (this.instantiateInSystemModule == instantiateInSystemModule)
      {
         return;
      }
      this.instantiateInSystemModule = instantiateInSystemModule;
      fire(Change.instantiateInSystemModule);
   }

   /** While set, a class based on HDL does not map its HDL through Quartus by itself. No event. */
   public void setDisableAutomaticQuartusMap(boolean disable)
   {
      this.disableAutomaticQuartusMap = disable;
   }

   /** @return the library in which interface classes are looked up */
   public ILibrarian getLibrary()
   {
      return library;
   }

   public void setLibrary(ILibrarian library)
   {
      this.library = library;
   }

   /** @return the HDL libraries */
   public List<String> getLibraries()
   {
      return new ArrayList<String>(libraries);
   }

   public void setLibraries(List<String> libraries)
   {
      this.libraries = libraries == null ? new ArrayList<String>() : new ArrayList<String>(libraries);
      fire(Change.libraries);
   }

   // Files

   public File getTclFile()
   {
      return tclFile;
   }

   public void setTclFile(File tclFile)
   {
      this.tclFile = tclFile;
      fire(Change.tclFile);
   }

   /** @return the absolute path of the Tcl file with forward slashes, or null */
   public String getTclFilePath()
   {
      return tclFile == null ? null : tclFile.getAbsolutePath().replace('\\', '/');
   }

   /** @return a new list of the class's own file entries, in order */
   public List<FileInfo> getFilesIncludingTopLevelFile()
   {
      return new ArrayList<FileInfo>(files);
   }

   /** Copies the list, keeping its entries. Always sends an event. */
   public void setFiles(List<FileInfo> files)
   {
      this.files = new CopyOnWriteArrayList<FileInfo>(files);
      fire(Change.files);
   }

   /** @return the top-level HDL file's path, "" when there is none */
   public String getTopLevelHdlFile()
   {
      return topLevelHdlFile;
   }

   /** Sets the top-level HDL file; an event is sent only when it changes. */
   public void setTopLevelHdlFile(String file)
   {
      String newFile = file == null ? "" : file;
      if (newFile.equals(topLevelHdlFile))
      {
         return;
      }
      topLevelHdlFile = newFile;
      fire(Change.topLevelHdlFile);
   }

   /** @return true when the class has a top-level HDL file */
   public boolean isBasedOnHDL()
   {
      return topLevelHdlFile.length() > 0;
   }

   public String getTopLevelHdlModule()
   {
      return topLevelHdlModule;
   }

   /** Sets the top-level module by name; the analysed description is dropped. */
   public void setTopLevelHdlModule(String module)
   {
      this.topLevelHdlModule = module == null ? "" : module;
      this.moduleDescription = null;
      fire(Change.topLevelHdlModule);
   }

   /** Sets the top-level module from an analysed description, and its name. */
   public void setTopLevelHdlModule(ModuleDescription description)
   {
      this.moduleDescription = description;
      this.topLevelHdlModule = description == null ? "" : description.getModuleName();
      fire(Change.topLevelHdlModule);
   }

   /** @return the description set with setTopLevelHdlModule, or null */
   public ModuleDescription getModuleDescription()
   {
      return moduleDescription;
   }

   // Callbacks

   /** @return callback kind to Tcl procedure name, in the order set */
   public Map<String, String> getCallbacks()
   {
      synchronized (callbacks)
      {
         return new LinkedHashMap<String, String>(callbacks);
      }
   }

   public void setCallback(String kind, String procName)
   {
      callbacks.put(kind, procName);
      fire(Change.callbacks);
   }

   public boolean hasCallbacks()
   {
      return !callbacks.isEmpty();
   }

   public void removeAllCallbacks()
   {
      callbacks.clear();
      fire(Change.callbacks);
   }

   /** @return the Tcl source run by LiveModuleTclInterpreter.elaborateThis, or null */
   public String getPreviewElaborationCallback()
   {
      return previewElaborationCallback;
   }

   /** Sets the Tcl source of the preview elaboration. Not saved, no event. */
   public void setPreviewElaborationCallback(String tclSource)
   {
      this.previewElaborationCallback = tclSource;
   }

   // Interfaces

   /** @return a new list of the class's interfaces (the live objects), in order */
   public List<IMutableConnectionPoint> getConnectionPoints()
   {
      return new ArrayList<IMutableConnectionPoint>(connectionPoints);
   }

   /** @return the interface of that name, or null */
   public IMutableConnectionPoint getConnectionPoint(String interfaceName)
   {
      for (IMutableConnectionPoint cp : connectionPoints)
      {
         if (cp.getName().equals(interfaceName))
         {
            return cp;
         }
      }
      return null;
   }

   /**
    * Finds an interface class in the library, or among the built-in kits when there is no
    * library.
    * @param className such as "avalon_slave"
    * @return the class
    * @throws IllegalArgumentException when there is no such class
    */
   public ConnectionPointClass findConnectionPointClass(String className)
   {
      if (library != null)
      {
         for (ICatalogCard card : library.getCatalog(IConnectionKit.class))
         {
            IConnectionKit kit = card.getObject(IConnectionKit.class);
            for (boolean start : new boolean[] { true, false })
            {
               IElementClass<IMutableConnectionPoint> ec = kit.getConnectionPoint(start);
               if (ec != null && ec.getName().equals(className) && ec instanceof ConnectionPointClass)
               {
                  return (ConnectionPointClass) ec;
               }
            }
         }
      }
      else if (ConanUtils.getConnectionPointClass(className) != null)
      {
         return ConanUtils.getConnectionPointClass(className);
      }
      throw new IllegalArgumentException("Unknown interface type " + className);
   }

   /**
    * Adds a new interface of the class {@code type_direction}.
    * @param clockName the associated clock; "", "asynchronous" or the interface's own name for none
    */
   public void addInterface(String interfaceName, String type, String direction, String clockName)
   {
      ConnectionPointClass ec = findConnectionPointClass(type + "_" + direction);
      // an interface made again under the name of a removed one of its class is that object,
      // reset, so that the edits holding it stay good
      IMutableConnectionPoint cp = removedConnectionPoints.remove(interfaceName);
      if (cp == null || cp.getElementClass() != ec || connectionPoints.contains(cp))
      {
         cp = ec.newInstance();
      }
      for (IConnectionPoint associated : getAssociations((ConnectionPoint) cp))
      {
         cp.removeAssociatedConnectionPoint(associated);
      }
      for (IParameterDescriptor<?> pd : cp.getParameterDescriptors())
      {
         ((ConnectionPoint) cp).setValueString(pd.getName(), pd.getDefaultValueString());
      }
      cp.setName(interfaceName);
      addInterface(cp, clockName);
   }

   /**
    * Adds an interface object at the end.
    * @param clockName the associated clock; "", "asynchronous" or the interface's own name for none
    */
   public void addInterface(IMutableConnectionPoint cp, String clockName)
   {
      // associated before it is listed, so that no view reading the list (on another thread)
      // sees it without its clock
      IMutableConnectionPoint clock = clockName == null || clockName.equals(cp.getName()) ? null : getConnectionPoint(clockName);
      if (clock != null)
      {
         cp.addAssociatedConnectionPoint(clock);
      }
      connectionPoints.add(cp);
      ((ConnectionPoint) cp).addChangeListener(interfaceRelay);
      fire(Change.connectionPoints);
   }

   /** Adds a clock input interface. */
   public void addClockInterface(String interfaceName)
   {
      addInterface(interfaceName, "clock", "sink", "");
   }

   /**
    * Removes an interface; its ports stay, in no interface, and the associations with it are
    * dropped.
    */
   public void removeConnectionPoint(String interfaceName)
   {
      ConnectionPoint cp = (ConnectionPoint) getConnectionPoint(interfaceName);
      if (cp == null)
      {
         return;
      }
      beginChanges();
      try
      {
         connectionPoints.remove(cp);
         removedConnectionPoints.put(interfaceName, cp);
         cp.removeChangeListener(interfaceRelay);
         for (IMutableConnectionPoint other : connectionPoints)
         {
            other.removeAssociatedConnectionPoint(cp);
         }
         for (IPort port : cp.getPorts())
         {
            cp.removePort((Port) port);
            fire(Change.ports);
         }
         fire(Change.connectionPoints);
      }
      finally
      {
         endChanges();
      }
   }

   public void renameInterface(String oldName, String newName)
   {
      IMutableConnectionPoint cp = getConnectionPoint(oldName);
      if (cp == null)
      {
         return;
      }
      cp.setName(newName);
      fire(Change.connectionPoints);
   }

   /**
    * Puts another interface object in the place of the named one, moving the ports (with their
    * roles) and the associations onto it.
    */
   public void replaceInterface(String interfaceName, IMutableConnectionPoint newPoint)
   {
      ConnectionPoint old = (ConnectionPoint) getConnectionPoint(interfaceName);
      if (old == null)
      {
         return;
      }
      ConnectionPoint cp = (ConnectionPoint) newPoint;
      beginChanges();
      try
      {
         for (Port port : ports)
         {
            if (port.getConnectionPoint() == old)
            {
               old.removePort(port);
               cp.addPort(port);
            }
         }
         for (IConnectionPoint associated : getAssociations(old))
         {
            cp.addAssociatedConnectionPoint(associated);
         }
         connectionPoints.set(connectionPoints.indexOf(old), cp);
         old.removeChangeListener(interfaceRelay);
         cp.addChangeListener(interfaceRelay);
         fire(Change.ports);
         fire(Change.connectionPoints);
      }
      finally
      {
         endChanges();
      }
   }

   private static List<IConnectionPoint> getAssociations(ConnectionPoint cp)
   {
      List<IConnectionPoint> list = new ArrayList<IConnectionPoint>();
      list.addAll(cp.getAssociatedConnectionPoint("clock"));
      return list;
   }

   /** Sets an interface property from its text. */
   public void setInterfaceProperty(String property, String value, String interfaceName)
   {
      ConnectionPoint cp = (ConnectionPoint) getConnectionPoint(interfaceName);
      if (cp != null)
      {
         cp.setValueString(property, value);
      }
   }

   /**
    * Brings the interface property values into their canonical form: typed values are
    * normalised, values naming an interface that is not in the list are cleared, and derived
    * values are computed from the ports.
    */
   public static void resolveConnectionPointParameters(List<IMutableConnectionPoint> points)
   {
      List<String> names = new ArrayList<String>();
      for (IMutableConnectionPoint cp : points)
      {
         names.add(cp.getName());
      }
      for (IMutableConnectionPoint point : points)
      {
         ConnectionPoint cp = (ConnectionPoint) point;
         for (IParameterDescriptor<?> descriptor : cp.getParameterDescriptors())
         {
            ParameterDescriptor<?> pd = (ParameterDescriptor<?>) descriptor;
            String value = cp.getValueString(pd.getName());
            if (pd.isDerived())
            {
               value = deriveValue(cp, pd.getName(), value);
            }
            else if (pd.getType() == Integer.class)
            {
               value = normaliseInteger(value, pd.getDefaultValueString());
            }
            else if (pd.getType() == Boolean.class)
            {
               value = Boolean.toString("true".equalsIgnoreCase(value) || "1".equals(value));
            }
            else if (pd.getName().startsWith("associated") && !names.contains(value))
            {
               value = "";
            }
            cp.setValueString(pd.getName(), value);
         }
      }
   }

   private static String normaliseInteger(String value, String dflt)
   {
      try
      {
         return Long.toString(Long.decode(value.trim()));
      }
      catch (RuntimeException e)
      {
         return dflt;
      }
   }

   /** The address span of a memory-mapped slave: 2^(address width) words of the data width. */
   private static String deriveValue(ConnectionPoint cp, String parameter, String value)
   {
      if (!parameter.equals("addressSpan"))
      {
         return value;
      }
      int addressWidth = 0;
      int dataWidth = 8;
      for (IPort port : cp.getPorts())
      {
         if (port.getRole().equals("address"))
         {
            addressWidth = port.getWidth();
         }
         if (port.getRole().endsWith("data"))
         {
            dataWidth = port.getWidth();
         }
      }
      return Long.toString((1L << addressWidth) * Math.max(1, dataWidth / 8));
   }

   // Ports

   /** @return a new list of the ports (the live objects), in order */
   public List<IPort> getPorts()
   {
      return new ArrayList<IPort>(ports);
   }

   private Port findPort(String portName)
   {
      for (Port port : ports)
      {
         if (port.getName().equals(portName))
         {
            return port;
         }
      }
      return null;
   }

   /**
    * Moves a port into an interface with a role, creating the port when there is none of that
    * name: as the top-level module's description has it, else with the role's first legal
    * direction (or input) and width 1.
    * @param interfaceName the interface; null takes the port out of its interface
    */
   public void movePortToInterface(String portName, String role, String interfaceName)
   {
      ConnectionPoint cp = interfaceName == null ? null : (ConnectionPoint) getConnectionPoint(interfaceName);
      Port port = findPort(portName);
      if (port == null)
      {
         IPort.Direction direction = IPort.Direction.Input;
         PortRoleDescriptor descriptor = cp == null ? null : ((ConnectionPointClass) cp.getElementClass()).getPortRoleDescriptor(role);
         if (descriptor != null && descriptor.getLegalDirections().length > 0)
         {
            direction = descriptor.getLegalDirections()[0];
         }
         port = removedPorts.remove(portName);
         if (port == null)
         {
            port = new Port(portName, role, direction, 1);
         }
         port.setRole(role);
         port.setDirection(direction);
         port.setWidth(1);
         port.setVhdlWidthExpression(null);
         IPort hdlPort = findHdlPort(portName);
         if (hdlPort != null)
         {
            port.setDirection(hdlPort.getDirection());
            port.setWidth(hdlPort.getWidth());
            port.setVhdlWidthExpression(hdlPort.getVhdlWidthExpression());
         }
         ports.add(port);
      }
      if (port.getConnectionPoint() != null)
      {
         ((ConnectionPoint) port.getConnectionPoint()).removePort(port);
      }
      if (role != null)
      {
         port.setRole(role);
      }
      if (cp != null)
      {
         cp.addPort(port);
      }
      fire(Change.ports);
   }

   /** @return the port of that name in the top-level module's description, or null */
   private IPort findHdlPort(String portName)
   {
      if (moduleDescription != null)
      {
         for (IPort port : moduleDescription.getPorts())
         {
            if (port.getName().equals(portName))
            {
               return port;
            }
         }
      }
      return null;
   }

   public void removePort(String portName)
   {
      Port port = findPort(portName);
      if (port == null)
      {
         return;
      }
      ports.remove(port);
      removedPorts.put(portName, port);
      if (port.getConnectionPoint() != null)
      {
         ((ConnectionPoint) port.getConnectionPoint()).removePort(port);
      }
      fire(Change.ports);
   }

   public void renamePort(String oldName, String newName)
   {
      Port port = findPort(oldName);
      if (port == null)
      {
         return;
      }
      port.setName(newName);
      fire(Change.ports);
   }

   public void modifyPort(String portName, String role, IPort.Direction direction)
   {
      Port port = findPort(portName);
      if (port == null)
      {
         return;
      }
      port.setRole(role);
      port.setDirection(direction);
      fire(Change.ports);
   }

   /** Copies the direction, width and width expression of an HDL port onto the port of its name. */
   public void modifyPort(IPort hdlPort)
   {
      Port port = findPort(hdlPort.getName());
      if (port == null)
      {
         return;
      }
      port.setDirection(hdlPort.getDirection());
      port.setWidth(hdlPort.getWidth());
      port.setVhdlWidthExpression(hdlPort.getVhdlWidthExpression());
      fire(Change.ports);
   }

   /**
    * @param direction "input", "output" or "bidir" (also "in", "out", "inout"), any case; other
    *           text leaves the direction as it is
    */
   public void setPortDirectionAndWidth(String portName, String direction, int width)
   {
      Port port = findPort(portName);
      if (port == null)
      {
         return;
      }
      IPort.Direction parsed = parseDirection(direction);
      if (parsed != null)
      {
         port.setDirection(parsed);
      }
      port.setWidth(width);
      fire(Change.ports);
   }

   private static IPort.Direction parseDirection(String text)
   {
      String d = text == null ? "" : text.trim().toLowerCase();
      if (d.equals("input") || d.equals("in"))
      {
         return IPort.Direction.Input;
      }
      if (d.equals("output") || d.equals("out"))
      {
         return IPort.Direction.Output;
      }
      if (d.equals("bidir") || d.equals("inout"))
      {
         return IPort.Direction.Bidir;
      }
      return null;
   }

   /**
    * Orders the ports, and the ports of each interface, as the names say; ports not named keep
    * their place after them.
    */
   public void setPortsOrder(List<String> portNames)
   {
      List<Port> ordered = new ArrayList<Port>();
      for (String portName : portNames)
      {
         Port port = findPort(portName);
         if (port != null && !ordered.contains(port))
         {
            ordered.add(port);
         }
      }
      for (Port port : ports)
      {
         if (!ordered.contains(port))
         {
            ordered.add(port);
         }
      }
      ports.clear();
      ports.addAll(ordered);
      for (Port port : ordered)
      {
         ConnectionPoint cp = (ConnectionPoint) port.getConnectionPoint();
         if (cp != null)
         {
            cp.removePort(port);
            cp.addPort(port);
         }
      }
      fire(Change.ports);
   }

   // Parameters

   /** @return a new list of the HDL parameters (the live objects), in order */
   @SuppressWarnings("rawtypes")
   public List<ParameterDescriptor> getParameterDescriptors()
   {
      return new ArrayList<ParameterDescriptor>(parameters);
   }

   /** @return the parameter of that name (the live object), or null */
   public ParameterDescriptor<?> getParameterDescriptor(String parameterName)
   {
      for (ParameterDescriptor<?> pd : parameters)
      {
         if (pd.getName().equals(parameterName))
         {
            return pd;
         }
      }
      return null;
   }

   /**
    * @param typeName such as "integer" or "std_logic_vector"; unknown names give string
    */
   public void addParameter(String parameterName, String typeName, String defaultValue, String tooltip)
   {
      ParameterDescriptor<?> pd = ParameterDescriptor.create(parameterName, typeName, defaultValue);
      pd.setDescription(tooltip);
      addParameter(pd);
   }

   public void addParameter(String parameterName, LiveModuleScriptable.EParameterType type, String defaultValue, String tooltip)
   {
      addParameter(parameterName, type.name(), defaultValue, tooltip);
   }

   public void addParameter(ParameterDescriptor<?> parameter)
   {
      parameters.add(parameter);
      fire(Change.parameters);
   }

   /** Sets every attribute of a parameter at once. */
   public void modifyParameter(String parameterName, String typeName, boolean editable, String defaultValue, String tooltip)
   {
      ParameterDescriptor<?> pd = getParameterDescriptor(parameterName);
      if (pd == null)
      {
         return;
      }
      pd.setTypeName(typeName);
      pd.setEnabled(editable);
      pd.setDefaultValueString(defaultValue);
      pd.setDescription(tooltip);
      fire(Change.parameters);
   }

   public void removeParameter(String parameterName)
   {
      ParameterDescriptor<?> pd = getParameterDescriptor(parameterName);
      if (pd == null)
      {
         return;
      }
      parameters.remove(pd);
      fire(Change.parameters);
   }

   /** Renames a parameter; its group goes with it. */
   public void renameParameter(String oldName, String newName)
   {
      ParameterDescriptor<?> pd = getParameterDescriptor(oldName);
      if (pd == null)
      {
         return;
      }
      pd.setName(newName);
      String group = parameterGroups.remove(oldName);
      if (group != null)
      {
         parameterGroups.put(newName, group);
      }
      fire(Change.parameters);
   }

   /** @return the parameter's group, or null */
   public String getParameterGroup(String parameterName)
   {
      return parameterGroups.get(parameterName);
   }

   /** @param group the group; null or "" for none */
   public void setParameterGroup(String parameterName, String group)
   {
      if (group == null || group.length() == 0)
      {
         parameterGroups.remove(parameterName);
      }
      else
      {
         parameterGroups.put(parameterName, group);
      }
      fire(Change.parameters);
   }

   // Element class and catalog card

   @Override
   public LiveModule newInstance()
   {
      return new LiveModule(this);
   }

   /** Module instances are what the card's class creates. */
   @Override
   public Class<?> getSubtype()
   {
      return IModule.class;
   }

   @Override
   public <T> T getObject(Class<T> type)
   {
      return type.isInstance(this) ? type.cast(this) : null;
   }

   /** A component class carries no extensions. */
   @Override
   public boolean hasExtension(Class<?> type)
   {
      return false;
   }

   @Override
   public <T> T getExtension(Class<T> type)
   {
      return null;
   }

   @Override
   public String toString()
   {
      return name;
   }
}
