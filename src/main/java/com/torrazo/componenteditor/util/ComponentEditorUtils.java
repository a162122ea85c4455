package com.torrazo.componenteditor.util;

import com.torrazo.componenteditor.app.ComponentEditor;
import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.file.FilesTool;
import com.torrazo.componenteditor.tools.file.LoadTask;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.connectionpointext.IConnectionPointAssociations;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.IExtensible;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleTclWriter;
import com.torrazo.sopcmodel.extensions.IBasicElementEditor;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;
import com.torrazo.sopcmodel.extensions.IGetPortRoleDescriptors;
import com.torrazo.sopcmodel.extensions.IPortRoleDescriptor;
import com.torrazo.sopcmodel.util.ElementUtils;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.IEditorTask;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.ientity.elementeditor.BasicElementEditor;
import com.torrazo.ui.ientity.elementeditor.ShowInfoAction;
import com.torrazo.utilities.AltFile;
import com.torrazo.version.AlteraVersion;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ComponentEditorUtils
{
	private static final String AVALON_STREAMING = "avalon_streaming";

	/**
	 * Given a name, ensure that it's unique amongst a list of names.
	 *
	 * @param name
	 * @param names
	 * @return The unique name.
	 */
	public static String getUniqueName( String name, final List<String> names )
	{
		final String format = EditorStrings.UNIQUE_NAME_FORMAT.toString();
		return getUniqueName( format, name, names );
	}

	/**
	 * Repeatedly formats the root with a rising suffix until the name is not in the list. With a
	 * format of "{0}_{1}" and a list holding "clk" and "clk_1", the result is "clk_2".
	 * MessageFormat groups large numbers, so a suffix of 1000 becomes "1,000".
	 */
	private static String getUniqueName( final String format, String name, final List<String> names )
	{
		final String root = name;
		int suffix = 1;
		String lastName = "";
		while( names.contains( name ) )
		{
			name = MessageFormat.format( format, root, suffix );
			// If the format ignores the suffix, every attempt yields the same text. The loop then
			// stops and returns a name that may still be taken, so callers cannot assume the
			// result is unique.
			if( lastName.equals( name ) )
			{
				// Avoid infinite loop
				break;
			}
			lastName = name;
			++suffix;
		}
		return name;
	}

	/**
	 * Get the string to display in the editor for a particular direction.
	 *
	 * @param dir
	 * @return
	 */
	public static String getDirectionDisplayString( final IPort.Direction dir )
	{
		// A null direction throws NullPointerException. Any unlisted value is shown as input.
		switch( dir )
		{
		case Bidir:
			return EditorStrings.DIRECTION_BIDIR.toString();
		case Output:
			return EditorStrings.DIRECTION_OUTPUT.toString();
		default:
		case Input:
			return EditorStrings.DIRECTION_INPUT.toString();
		}
	}

	public static List<IPortRoleDescriptor> getPortRoleDescriptors( final IConnectionPoint cp, final boolean includeAdvanced )
	{
		final List<IPortRoleDescriptor> roles = new ArrayList<IPortRoleDescriptor>();
		if( cp == null )
		{
			return roles;
		}
		final IElementClass<?> ec = cp.getElementClass();
		if( ec == null )
		{
			return roles;
		}
		// Without the extension, the list is empty, which callers treat as "no constraints".
		final IGetPortRoleDescriptors extension = ec.getExtension( IGetPortRoleDescriptors.class );
		if( extension != null )
		{
			for( final IPortRoleDescriptor role : extension.getPortRoleDescriptors() )
			{
				if( !includeAdvanced && isAdvancedRole( role ) )
				{
					continue;
				}
				roles.add( role );
			}
		}
		return roles;
	}

	/**
	 * Only EXPERIMENTAL roles count as advanced.
	 */
	private static boolean isAdvancedRole( final IPortRoleDescriptor role )
	{
		final IPortRoleDescriptor.EPortStatus status = role.getStatus();
		switch( status )
		{
		case EXPERIMENTAL:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Includes advanced roles and returns the first role match, or null if none matches. The
	 * port's role must not be null.
	 */
	public static IPortRoleDescriptor getPortRoleDescriptor( final IPort port )
	{
		final List<IPortRoleDescriptor> roles = getPortRoleDescriptors( port.getConnectionPoint(), true );
		for( final IPortRoleDescriptor role : roles )
		{
			if( port.getRole().equals( role.getRole() ) )
			{
				return role;
			}
		}
		return null;
	}

	public static boolean hasLegalRole( final IPort port )
	{
		final List<IPortRoleDescriptor> descriptors = getPortRoleDescriptors( port.getConnectionPoint(), true );
		// With no descriptors, any role is legal. Either the normal or the inverted role name is
		// accepted.
		if( descriptors.size() == 0 )
		{
			return true;
		}

		for( final IPortRoleDescriptor descriptor : descriptors )
		{
			if( port.getRole().equals( descriptor.getRole() ) )
			{
				return true;
			}
			if( port.getRole().equals( descriptor.getRoleInverted() ) )
			{
				return true;
			}
		}
		return false;
	}

	public static boolean hasLegalDirection( final IPort port )
	{
		final List<IPort.Direction> directions = getLegalPortDirections( port );
		final boolean legal = directions.contains( port.getDirection() );
		return legal;
	}

	/**
	 * @param port
	 * @return The legal port directions for a port.
	 */
	public static List<IPort.Direction> getLegalPortDirections( final IPort port )
	{
		List<IPort.Direction> directions = null;
		final IPortRoleDescriptor role = getPortRoleDescriptor( port );
		if( role != null )
		{
			directions = Arrays.asList( role.getLegalDirections() );
		}
		// A descriptor listing no directions is treated the same as having no descriptor.
		if( directions == null || directions.size() == 0 )
		{
			// By default, any direction is legal.
			directions = Arrays.asList( new IPort.Direction[] { IPort.Direction.Input, IPort.Direction.Output, IPort.Direction.Bidir } );
		}
		return directions;
	}

	/**
	 * @param model
	 * @param message
	 * @return Whether a message should be added to the message viewer.
	 */
	public static boolean shouldAddMessage( final ComponentModel model, final IMessage message )
	{
		// Display all messages.
		return true;
	}

	/**
	 * Given a file size in bytes, return a string representation of it,
	 * formatted for user display.
	 *
	 * @param size
	 *            The size in bytes
	 * @return A string for the size in bytes, kilobytes or megabytes.
	 */
	public static String getSizeString( final long size )
	{
		final String string;
		// Integer division truncates. 1536 gives 1 kilobyte, 1048575 gives 1023 kilobytes, and
		// negative sizes fall into the bytes branch.
		if( size < 1024 )
		{
			string = size + EditorStrings.BYTE_CHARACTER.toString();
		}
		else if( size < 1024 * 1024 )
		{
			string = (size / 1024) + EditorStrings.KILOBYTE_CHARACTER.toString();
		}
		else
		{
			string = (size / (1024 * 1024)) + EditorStrings.MEGABYTE_CHARACTER.toString();
		}
		return string;
	}

	/**
	 * @param hdlProfile
	 * @return the component directory, which is the directory where the tcl
	 *         file is installed. This could return an empty directory if no
	 *         tcl file is in the directory.
	 */
	public static File getComponentDir( final LiveModuleClass hdlProfile )
	{
		// Falls back to the process working directory when there is no profile or TCL file.
		if( hdlProfile != null )
		{
			final File tclFile = hdlProfile.getTclFile();
			if( tclFile != null && tclFile.getParentFile() != null )
			{
				return tclFile.getParentFile().getAbsoluteFile();
			}
		}
		return new File( System.getProperty( "user.dir" ) );
	}


	public static File getAbsoluteFile(final File dir, final String path)
	{
		// A relative path is resolved against dir; the result is absolute only if dir is.
		final File f = new File(path);
		if (f.isAbsolute())
		{
			return f;
		}
		else
		{
			return new File(dir, path);
		}
	}

	/**
	 * Get a path from dir to file.
	 *
	 * @param dir
	 * @param file
	 * @return A relative path from dir to file.
	 */
	public static String getRelativePath(final File dir, final File file)
	{
		final String dirname = dir.getAbsolutePath();
		String filename = file.getAbsolutePath();
		// Strips the directory prefix and the separator after it. Directory /p and file /p/x/y.v
		// give "x/y.v". A file outside the directory keeps its absolute path.
		if (dirname.length() > 0 && filename.startsWith(dirname + File.separator))
		{
			filename = filename.substring(dirname.length() + 1);
		}
		return AltFile.goodSlash(filename);
	}

	/**
	 * @param profile
	 * @return The empty interfaces
	 */
	public static List<IMutableConnectionPoint> getEmptyInterfaces( final LiveModuleClass profile )
	{
		final List<IMutableConnectionPoint> empty = new ArrayList<IMutableConnectionPoint>();
		for( final IMutableConnectionPoint cp : profile.getConnectionPoints() )
		{
			if( cp.getPorts().size() == 0 )
			{
				empty.add( cp );
			}
		}
		return empty;
	}

	/**
	 * Get a list of the connection point names
	 *
	 * @param hdlProfile
	 * @return A list of connection point names.
	 */
	public static List<String> getConnectionPointNames( final LiveModuleClass hdlProfile )
	{
		final List<String> names = new ArrayList<String>();
		for( final IConnectionPoint cp : hdlProfile.getConnectionPoints() )
		{
			names.add( cp.getName() );
		}
		return names;
	}

	/**
	 * Create an empty component profile for an uninstalled component. The TCL
	 * file location is determined by the component directory.
	 *
	 * @param library
	 * @param componentDir
	 *            the component directory. May be an empty directory. If the
	 *            directory is absolute, tclFile will be as well. If the
	 *            componentDir is a file, its parent directory will be used as
	 *            the component directory.
	 * @return
	 */
	public static LiveModuleClass createHdlProfile( final ILibrarian library, final File componentDir )
	{
		final LiveModuleClass profile = LiveModuleClass.create();
		profile.setLibrary( library );
		profile.setName( EditorStrings.NEW_COMPONENT_NAME.toString() );
		profile.setEditable( true );
		profile.setCategory( "" ); // the root category
		// The TCL file is left unset when no directory is given.
		if( componentDir != null )
		{
			final File tclFile = getDefaultTclFile( profile, componentDir );
			profile.setTclFile( tclFile );
		}
		return profile;
	}

	public static File getDefaultTclFile( final LiveModuleClass profile, File componentDir )
	{
		// A file passed as the directory is replaced by its parent. A null directory gives a path
		// relative to the working directory.
		if( componentDir != null && componentDir.isFile() )
		{
			componentDir = componentDir.getParentFile();
		}
		// Use the HDL top level file, if possible, to derive the TCL file name.
		String baseName = profile.getName();
		final String moduleFileName = profile.getTopLevelHdlFile();
		if( moduleFileName != null && moduleFileName.length() > 0 )
		{
			baseName = AltFile.getBaseName( moduleFileName );
		}
		if( baseName == null )
		{
			baseName = profile.getName();
		}
		// The name is the base name followed by "_hw.tcl". The profile name is used when there is
		// no top-level HDL file.
		final String filename = MessageFormat.format( "{0}_hw.tcl", baseName );
		final File file = new File( componentDir, filename );
		return file;
	}

	/**
	 * Get the default clock connection point name.
	 *
	 * @param hdlProfile
	 *            The profile
	 * @return The default clock connection point name for the profile, or
	 *         "asynchronous" if "clock" is not found.
	 */
	public static String getDefaultClockConnectionPointName( final LiveModuleClass hdlProfile )
	{
		String clockName = "asynchronous";
		// The first clock connection point wins.
		for( final IMutableConnectionPoint cp : hdlProfile.getConnectionPoints() )
		{
			if( cp.getType().equals( "clock" ) )
			{
				clockName = cp.getName();
				break;
			}
		}
		return clockName;
	}

	/**
	 * Get a list of HDL parameter names.
	 *
	 * @param profile
	 * @return A list of names.
	 */
	public static List<String> getParameterNames( final LiveModuleClass profile )
	{
		final List<String> names = new ArrayList<String>();
		for( final ParameterDescriptor pd : profile.getParameterDescriptors() )
		{
			names.add( pd.getName() );
		}
		return names;
	}

	/**
	 * Get a list of port names.
	 *
	 * @param ports
	 *            A list of ports
	 * @return A list of names.
	 */
	public static List<String> getPortNames( final List<IPort> ports )
	{
		final List<String> names = new ArrayList<String>();
		for( final IPort port : ports )
		{
			names.add( port.getName() );
		}
		return names;
	}

	public static String getTooltip( final IExtensible element )
	{
		// Returns "" rather than null when no description is available.
		if( element.hasExtension( IDisplayDetails.class ) )
		{
			final IDisplayDetails details = element.getExtension( IDisplayDetails.class );
			if( details != null )
			{
				return details.getDescription();
			}
		}
		return "";
	}

	public static String getTypeString( final IParameterHDLType.VHDLGenericType type )
	{
		switch( type )
		{
		case BOOLEAN:
			return "boolean";
		case INTEGER:
			return "integer";
		case NATURAL:
			return "natural";
		case POSITIVE:
			return "positive";
		case STD_LOGIC:
			return "std_logic";
		case STD_LOGIC_VECTOR:
			return "std_logic_vector";
		case STRING:
		default:
			return "string";
		}

	}

	/**
	 * @param name
	 * @return A safe name for a component (a Java/Verilog/VHDL identifier).
	 */
	public static String getSafeComponentName( final String name )
	{
		// Each character outside letters, digits and underscore becomes one underscore.
		// "my-core.v2" gives "my_core_v2"; digits are kept wherever they occur.
		final String safeName = name.replaceAll( "[^a-zA-Z0-9_]", "_" );
		return safeName;
	}

	/**
	 * Get all of the categories in a library.
	 *
	 * @param library
	 * @return A list of categories. The root category is represented by an
	 *         empty string, and will always be first.
	 */
	public static List<String> getComponentCategories( final ILibrarian library )
	{
		final List<String> categories = new ArrayList<String>();
		if( library != null )
		{
			final Collection<ICatalogCard> cards = library.getCatalog( IElementClass.class );
			for( final ICatalogCard card : cards )
			{
				final Class<?> subtype = card != null ? card.getSubtype() : null;
				// Keeps cards whose subtype is IModule or a supertype of it.
				if( subtype != null && subtype.isAssignableFrom( IModule.class ) )
				{
					final Collection<String> cardCategories = card.getCategories();
					for( String category : cardCategories )
					{
						if( !categories.contains( category ) )
						{
							categories.add( category );
						}
						// Adds every ancestor of a slash-separated category. "a/b/c" contributes
						// "a/b/c", "a/b" and "a", each only once.
						while( category.indexOf( '/' ) != -1 )
						{
							category = category.substring( 0, category.lastIndexOf( '/' ) );
							if( !categories.contains( category ) )
							{
								categories.add( category );
							}
						}
					}
				}
			}
		}
		// Sorting first leaves the other categories in alphabetical order. The root "" is then
		// removed and reinserted at index 0, so it is first and appears exactly once, even for a
		// null library.
		Collections.sort( categories );
		categories.remove( "" );
		categories.add( 0, "" );
		return categories;
	}

	/**
	 * Ensure that the top-level file is in the file list.
	 *
	 * @param profile
	 */
	public static void ensureConsistentHdlFileList( final LiveModuleClass profile )
	{
		String moduleFileName = profile.getTopLevelHdlFile();
		final List<LiveModuleClass.FileInfo> files = profile.getFilesIncludingTopLevelFile();
		// Require that the file is in the files list
		if( moduleFileName != null && moduleFileName.length() > 0 )
		{
			boolean hasIt = false;
			for( final LiveModuleClass.FileInfo info : files )
			{
				// Entries already present are fixed in place, so setFiles is only needed when a
				// new entry is inserted.
				if( info.getPath().equals( moduleFileName ) )
				{
					hasIt = true;
					if( !info.isUsedInSynthesis() )
					{
						info.setUsedInSynthesis( true );
					}
				}
			}
			if( !hasIt )
			{
				// A missing top-level file is inserted at the front of the list with both flags
				// set.
				final LiveModuleClass.FileInfo info = new LiveModuleClass.FileInfo( moduleFileName, true, true );
				files.add( 0, info );
				profile.setFiles( files );
			}
		}
		else
		{
			if( files.size() > 0 )
			{
				// With no top-level file named, the last file marked for synthesis becomes the top
				// level. If none is marked, the blank name is written back unchanged.
				for( final LiveModuleClass.FileInfo info : files )
				{
					if( info.isUsedInSynthesis() )
					{
						moduleFileName = info.getPath();
					}
				}
				profile.setTopLevelHdlFile( moduleFileName );
			}
		}
	}

	/**
	 * Delete the file and create a directory with a unique name.
	 *
	 * @param name
	 *            The directory prefix.
	 * @return the absolute file name of a temporary directory.
	 */
	public static File createTempDirectory( final String name )
	{
		File tempDirectory = null;
		boolean success = true;
		try
		{
			// createTempFile reserves a unique name. The file is deleted and a directory is
			// created under the same name. The prefix must be at least three characters, or
			// createTempFile throws IllegalArgumentException, which is not caught here.
			tempDirectory = File.createTempFile( name, "" );
			success &= AltFile.deleteFile( tempDirectory.getAbsolutePath() );
			success &= AltFile.ensureDirectory( AltFile.ensureTrailingSlash( tempDirectory.getAbsolutePath() ) );
		}
		catch( final IOException e )
		{
			success = false;
		}
		finally
		{
			// Any failed step, including an IOException, yields null rather than a partly created
			// path.
			if( !success )
			{
				tempDirectory = null;
			}
		}
		return tempDirectory;
	}

	public static IBasicElementEditor getEditor( final IElement element, final JComponent header )
	{
		IBasicElementEditor extension = element.getExtension( IBasicElementEditor.class );
		// The fallback editor shows the given header beside an info button and does not scroll.
		// setElement is applied on both paths.
		if( extension == null )
		{
			extension = new BasicElementEditor( element )
			{
				@Override
				protected JPanel createInfoPanel()
				{
					final JPanel panel = new JPanel( new MigLayout( "flowx," ) );
					panel.setBorder( BorderFactory.createEmptyBorder() );
					final JButton button = new JButton( new ShowInfoAction( getElement(), panel ) );
					panel.add( header );
					panel.add( button, "aligny top, gaptop 7" );
					return panel;
				}

				@Override
				protected boolean isScrollable()
				{
					return false;
				}
			};
		}
		extension.setElement( element );
		return extension;
	}

	/**
	 * Open a component editor for a new component.
	 *
	 * @param owner
	 *            The window owner
	 * @param projectDirectory
	 *            The project directory from which some other componentFile will
	 *            be opened, so relative paths will be relative to this
	 *            directory.
	 * @param debug
	 *            for enabling the debug menu.
	 * @return the editor
	 */
	public static ComponentEditor editNewComponent( final Window owner, final Conan library, final File projectDirectory, final boolean debug,
			final String newInterfaceType )
	{
		return editComponent( owner, library, projectDirectory, null, null, debug, newInterfaceType );
	}

	/**
	 * Edit a component, either a new component, or one specified by the
	 * componentFile argument.
	 *
	 * The component will be associated with the specified card, and replaced in
	 * the library when the editor window is closed.
	 *
	 * @param library
	 * @param owner
	 *            The window owner for the editing window.
	 * @param projectDirectory
	 *            The project directory from which some other componentFile will
	 *            be opened, so relative paths will be relative to this
	 *            directory.
	 * @param card
	 *            (optional) to be replaced by current component.
	 * @param componentFile
	 *            (optional) The component file to load into the editor.
	 * @param debug
	 *            for enabling the debug menu.
	 * @return The component editor.
	 */
	public static ComponentEditor editComponent( final Window owner, final Conan library, final File projectDirectory, ICatalogCard card,
			final File componentFile, final boolean debug, final String newInterfaceType )
	{
		// A card that is not a LiveModuleClass is dropped, so nothing is removed from the library
		// later and a fresh profile is built under the project directory.
		LiveModuleClass profile = null;
		if( card instanceof LiveModuleClass )
		{
			profile = (LiveModuleClass)card;
		}
		else
		{
			card = null;
			profile = createHdlProfile( library, projectDirectory );
		}
		final ComponentModel model = new ComponentModel( profile, library );
		model.setDebug( debug );
		model.setProjectDirectory( projectDirectory );
		model.setNewInterfaceType( newInterfaceType );
		final ComponentEditor editor = new ComponentEditor( model, owner );
		// Both tasks go on the event queue, so start() runs before the load task.
		EventQueue.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				editor.start();
			}
		} );

		if( componentFile != null )
		{
			EventQueue.invokeLater( new Runnable()
			{
				@Override
				public void run()
				{
					final LoadTask task = new LoadTask( editor, componentFile );
					editor.runTask( task );
				}
			} );
		}

		// Final copy so the anonymous runnables can capture the possibly reassigned card.
		final ICatalogCard myCard = card;
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Blocks on this background thread rather than on the event thread until the
				// editor finishes. The library update is then posted back to the event thread.
				editor.waitForFinish();

				// Turning the automatic map-to-Quartus option back on.
				editor.getModel().getHdlProfile().setDisableAutomaticQuartusMap( false );

				// Don't do anything if there are unsaved changes.
				if( editor.getModel().hasUnsavedChanges() )
				{
					return;
				}

				// Add or replace the component in the library
				final LiveModuleClass hdlProfile = editor.getModel().getHdlProfile();
				if( hdlProfile != null )
				{
					EventQueue.invokeLater( new Runnable()
					{
						@Override
						public void run()
						{
							if( myCard != null )
							{
								library.removeCatalogCard( myCard );
							}
							final ICatalogCard c = ElementUtils.createCatalogCard( hdlProfile, null, hdlProfile.getTclFilePath() );
							library.addCatalogCard( c );
						}
					} );
				}
			}
		};

		// The waiting thread is started after the editor is returned to the caller.
		final Thread t = new Thread( runnable, "Waiting for component editor" );
		t.start();
		return editor;
	}

	/**
	 * Get all of the connection points with a particular type.
	 *
	 * @param profile
	 * @param type
	 *            One or more comma-separated types.
	 * @return A list of matching connection points.
	 */
	public static List<IMutableConnectionPoint> getConnectionPoints( final LiveModuleClass profile, final String type )
	{
		final List<IMutableConnectionPoint> matching = new ArrayList<IMutableConnectionPoint>();
		final List<IMutableConnectionPoint> points = profile.getConnectionPoints();
		// Types may be comma-separated with optional spaces, for example "clock, reset". A
		// connection point's type must match one entry exactly.
		final List<String> types = Arrays.asList( type.split( " *, *" ) );
		for( final IMutableConnectionPoint cp : points )
		{
			if( types.contains( cp.getType() ) )
			{
				matching.add( cp );
			}
		}
		return matching;
	}

	/**
	 * Get the list of association types for this connection point.
	 *
	 * @param cp
	 * @return A list of association types.
	 */
	public static List<String> getAssociationTypes( final IConnectionPoint cp )
	{
		final List<String> list = new ArrayList<String>();

		// Interfaces other than clocks, custom instructions and conduits can
		// associate with a clock.
		if( !cp.getType().equals( "clock" ) && !cp.getType().equals( "nios_custom_instruction" ) && !cp.getType().equals( "conduit" ) )
		{
			list.add( "clock" );
		}

		// The remaining interface types add no further associations.
		if( cp.getType().equals( "clock" ) )
		{
		}

		if( !cp.getType().equals( "avalon" ) && cp.getType().equals( "avalon_tristate" ) )
		{
		}

		if( cp.getType().equals( AVALON_STREAMING ) )
		{
		}

		if( cp.getType().equals( "interrupt" ) )
		{
		}

		return list;
	}

	/**
	 * Get an association type display name.
	 *
	 * @param associationType
	 * @return A readable name for the association type.
	 */
	public static String getAssociationDisplayName( String associationType )
	{
		// Drops everything from the first comma onward, so "avalon_streaming,x" is matched as
		// "avalon_streaming". Streaming uses startsWith, so longer names with that prefix match
		// too. Unrecognised types are returned unchanged.
		associationType = associationType.replaceAll( ",.*$", "" );
		if( associationType.startsWith( AVALON_STREAMING ) )
		{
			return EditorStrings.AVALON_STREAMING_ASSOCIATION.toString();
		}
		else if( associationType.equals( "avalon" ) )
		{
			return EditorStrings.AVALON_MEMORY_MAPPED_ASSOCIATION.toString();
		}
		else if( associationType.equals( "avalon_tristate" ) )
		{
			return EditorStrings.AVALON_MEMORY_MAPPED_ASSOCIATION.toString();
		}
		else if( associationType.equals( "clock" ) )
		{
			return EditorStrings.CLOCK_ASSOCIATION.toString();
		}
		else if( associationType.equals( "interrupt" ) )
		{
			return EditorStrings.INTERRUPT_ASSOCIATION.toString();
		}
		return associationType;
	}

	/**
	 * Get the connection point associations for a particular type, possibly
	 * multiple types.
	 *
	 * @param cp
	 * @param type
	 * @return
	 */
	public static List<IConnectionPoint> getAssociatedConnectionPoints( final IMutableConnectionPoint cp, final String type )
	{
		final IConnectionPointAssociations associations = cp.getExtension( IConnectionPointAssociations.class );
		// Returns null, not an empty list, when the connection point has no associations
		// extension. Callers must tell the two apart.
		if( associations == null )
		{
			return null;
		}
		final List<IConnectionPoint> list = new ArrayList<IConnectionPoint>();
		// Types may be comma-separated with optional spaces; "clock , reset" looks up "clock" and
		// "reset".
		final String[] types = type.split( " *, *" );
		for( final String t : types )
		{
			final Collection<IConnectionPoint> cps = associations.getAssociatedConnectionPoint( t );
			if( cps != null )
			{
				list.addAll( cps );
			}
		}
		return list;
	}

	/**
	 * @param cp
	 * @return the connection point type, derived from the element class name.
	 */
	public static String getConnectionPointType( final IConnectionPoint cp )
	{
		// Drops the last underscore and what follows. "avalon_streaming_source" gives
		// "avalon_streaming"; a name with no underscore is returned whole.
		final String interfaceType = cp.getElementClass().getName().replaceAll( "_[^_]*$", "" );
		return interfaceType;
	}

	/**
	 * @param cp
	 * @return The connection point direction.
	 */
	public static String getConnectionPointDirection( final IConnectionPoint cp )
	{
		// Keeps only the text after the last underscore. "avalon_streaming_source" gives "source";
		// a name with no underscore is returned whole.
		final String interfaceDirection = cp.getElementClass().getName().replaceAll( "^.*_", "" );
		return interfaceDirection;
	}

	/**
	 * Return the component directory for this profile, which is the directory
	 * where the TCL file is located.
	 *
	 * @param profile
	 * @return The component directory.
	 */
	public static String getComponentDirName( final LiveModuleClass profile )
	{
		// Requires a TCL file to be set; a null file throws NullPointerException here.
		File tclFile = profile.getTclFile();
		tclFile = tclFile.getAbsoluteFile();
		return tclFile.getAbsoluteFile().getParentFile().getAbsolutePath();
	}

	/**
	 * Save changes if necessary, then exit.
	 *
	 * @param tool
	 */
	public static void saveAndExit( final IEditorTool<ComponentModel> tool )
	{
		// A false result means the user cancelled, so nothing exits.
		final boolean keepGoing = FilesTool.showSaveChangesDialogIfNecessary( tool );
		if( !keepGoing )
		{
			return;
		}
		final IEditorTask exitTask = new IEditorTask()
		{
			@Override
			public String getDescription()
			{
				return EditorStrings.EXIT_TASK_NAME.toString();
			}

			@Override
			public void run( final Logger logger )
			{
				tool.getEditor().editorFinished();
			}

			@Override
			public boolean showProgress()
			{
				return false;
			}
		};
		tool.getEditor().runTask( exitTask );
	}

	/**
	 * Get the associated clock or reset, or null otherwise.
	 *
	 * @param cp
	 * @return The clock or reset.
	 */
	public static IConnectionPoint getAssociatedClockReset( final IConnectionPoint cp )
	{
		if( cp == null )
		{
			return null;
		}
		return cp.getAssociatedClockReset();
	}

	/**
	 * Generate TCL for this HDL profile.
	 *
	 * @param hdlProfile
	 * @return The TCL
	 */
	public static String generateTcl( final LiveModuleClass hdlProfile )
	{
		// Mutates the profile as a side effect. The header embeds the current time, so two calls
		// never give identical text.
		final boolean basedOnHDL = hdlProfile.isBasedOnHDL();
		hdlProfile.setInstantiateInSystemModule( basedOnHDL );
		File componentDir = null;
		if( hdlProfile.getTclFile() != null )
		{
			componentDir = hdlProfile.getTclFile().getParentFile();
		}
		String tcl = LiveModuleTclWriter.getTcl( hdlProfile, AltFile.getAbsolutePath( componentDir ) );
		final String version = AlteraVersion.VERSION.toString();
		final String headerComments = MessageFormat.format( "# TCL File Generated by Component Editor {0}\n# {1}\n# DO NOT MODIFY\n\n", version,
				new Date().toString() );
		tcl = headerComments + tcl;
		return tcl;
	}

	/**
	 * Map from a VHDL/Verilog port or parameter type to a Java type.
	 *
	 * @param vhdlType
	 * @return A Java type such as Integer or String that can hold the data.
	 */
	public static Class<?> getJavaTypeForVhdlType( final IParameterHDLType.VHDLGenericType vhdlType )
	{
		switch( vhdlType )
		{
		case BOOLEAN:
			return Boolean.class;
		case NATURAL:
		case INTEGER:
		case POSITIVE:
			return Integer.class;
		case STD_LOGIC_VECTOR:
		// Single bits and vectors are both held as Integer.
		case STD_LOGIC:
			return Integer.class;
		case STRING:
			return String.class;
		default:
			return String.class;
		}
	}
}
