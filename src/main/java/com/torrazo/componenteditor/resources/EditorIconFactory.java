package com.torrazo.componenteditor.resources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The EditorIconFactory is a static utility class that provides the icons for 
 * the component editor.
 *
 */
public class EditorIconFactory
{
	
	/**
	 * Defines the icons used by the editor.
	 *
	 */
	public static enum IconType
	{
        /**
         * The empty icon type.  This is just to create an entry in the
         * map.  Care should be taken not to reference the map with an 
         * icon type that has no icon associated with it.
         */
        EMPTY,
        /** Component editor icon */
        COMPONENT_EDITOR_ICON,
        /** Next arrow */
        NEXT_ARROW,
        /** Previous arrow */
        PREVIOUS_ARROW,
        /** Move up arrow */
        MOVE_UP_ARROW,
        /** Move down arrow */
        MOVE_DOWN_ARROW,
        ;
	}
	
	/**
	 * Provides the cached icon associated with the argument icon type.
	 * @param iconType the icon type whose icon is cached
	 * @return the cached icon
	 */
	public static Icon  getEditorIcon(IconType iconType)
	{
		// Never null for a declared type, since the icon cache fills every entry.
		return getIconCache().get(iconType);
	}

	
	/**
	 * Provides the cached icon associated with the argument icon type and 
	 * returns its image.
	 * @param iconType the icon type whose icon is cached
	 * @return the cached icon
	 */
	public static Image getEditorImage(IconType iconType)
	{
		return getImageCache().get(iconType);
	}

	
	/**
	 * Provides the cached icon associated with the argument icon type, 
	 * converts its fill color to the provided color, and caches the color
	 * image.
	 * @param iconType the icon type whose icon is cached
	 * @param fillColor the color used to fill the stroked outline of the icon
	 * @return the color icon
	 */
	public static Image getEditorImage(IconType iconType, Color fillColor)
	{
		// Each new colour creates and keeps a full set of images until the icon set changes.
		return getImageCache(fillColor).get(iconType);
	}

	
	/** The cache of icons */
	private static EnumMap<IconType,Icon>  iconCache;
	
	/**
	 * Get the cache of icons.  If one does not exist, create and populate one
	 * with all the icons used by the editor.
	 * @return the map of the enum type to its icon
	 */
	private static EnumMap<IconType,Icon>   getIconCache()
	{
		// Built lazily on first use and rebuilt after resetCache. Each icon is looked up in the
		// current set, then in the "silk" set, and is otherwise a DefaultIcon. So every IconType,
		// EMPTY included, maps to a non-null icon.
		if (iconCache == null)
		{
		    String fallbackIconSet = "silk";
			iconCache = new EnumMap<IconType,Icon>(IconType.class);
			for (IconType iconType : IconType.values())
			{
				// A relative resource path resolves against this class's package. With set "silk",
				// NEXT_ARROW becomes images/silk/next_arrow.png.
				String format = "images/{0}/{1}.png";
			    String imagePath;
                Icon icon;
                {
                    imagePath = MessageFormat.format(format, getIconSet(), iconType.name().toLowerCase());
                    icon = createImageIcon(imagePath);
                }
                if (icon == null)
                {
                    imagePath = MessageFormat.format(format, fallbackIconSet, iconType.name().toLowerCase());
                    icon = createImageIcon(imagePath);
                }
                if (icon == null)
                {
                    icon = new DefaultIcon();
                }
				iconCache.put(iconType, icon);
			}
		}
		return iconCache;
	}

    /** The current icon set */
	private static String iconSet = "silk";
    
    /**
     * @return the iconSet
     */
    private static String getIconSet() {
		return iconSet;
	}

	/**
	 * @param iconSet the iconSet to set
	 */
	public static void setIconSet(String iconSet) {
		// Clearing the caches makes the next lookup load from the new set. Images already handed
		// out are not changed.
		EditorIconFactory.iconSet = iconSet;
		resetCache();
	}
	
	/**
	 * reset the icon caches so they will be recreated with new icon set.
	 */
	private static void resetCache()
	{
		iconCache = null;
		imageCache = null;
		imageCacheMap = null;
	}
	
	protected static Icon createImageIcon(String path) {
	    URL imgURL;
        imgURL = EditorIconFactory.class.getResource(path);
	    if (imgURL != null) {
	        return new ImageIcon(imgURL);
	    } else {
	        return null;
	    }
	}

	/** The cache of images based on the defined icons */
	private static EnumMap<IconType,Image>  imageCache;
	
	/**
	 * Get the cache of images.  If one does not exist, create and populate one
	 * with images based on the icon cache.
	 * @return the map of the enum type to its image
	 */
	private static EnumMap<IconType,Image>   getImageCache()
	{
		if (imageCache == null)
		{
			imageCache = new EnumMap<IconType,Image>(IconType.class);
			// getIconCache() runs first so the iconCache field read below is populated.
			for (IconType iconType : getIconCache().keySet())
			{
				Image image = createBufferedImage(iconCache.get(iconType));
				imageCache.put(iconType, image);
			}
		}
		return imageCache;
	}

	/** The cache of images based on the defined color icons */
	private static Map<Color,EnumMap<IconType,Image>>  imageCacheMap = 
	    new HashMap<Color,EnumMap<IconType,Image>>();
	    
	/**
	 * Get the cache of images.  If one does not exist, create and populate one
     * with color images based on the icon cache.
     * @param fillColor the color used to fill the stroked outline of the icon
     * @return the map of the enum type to its color image
     */
    private static EnumMap<IconType,Image>   getImageCache(Color fillColor)
	{
        // resetCache nulls this map, so it has to be recreated here, not only at class load.
        if (imageCacheMap == null)
        {
            imageCacheMap = new HashMap<Color,EnumMap<IconType,Image>>();
        }

        // One image set is kept per fill colour, looked up by Color equality.
        EnumMap<IconType,Image>  cache = 
            imageCacheMap.get(fillColor);

        if (cache == null)
        {
            cache = new EnumMap<IconType,Image>(IconType.class);
            for (IconType iconType : getIconCache().keySet())
            {
                Icon icon = iconCache.get(iconType);
                Image image = createColoredImage(icon, fillColor);
                if (image != null)
                    cache.put(iconType, image);
            }
            imageCacheMap.put(fillColor, cache);
        }
		return cache;
	}

    /**
     * Given an argument icon, convert all its non-white pixels to the 
     * argument color, scaled with its brightness.
     * @param icon the icon to convert
     * @param fillColor the base color
     * @return the converted image
     */
    private static Image    createColoredImage(Icon icon, Color fillColor)
    {
        if (icon == null)
        {
            return null;
        }
        BufferedImage    image = createBufferedImage(icon);

        for (int x = 0; x <  image.getWidth(); x++)
        {
            for (int y = 0; y <  image.getHeight(); y++)
            {
                int rgb = image.getRGB(x, y);
                int r,g,b;
                r = (rgb >> 16) & 0xff;
                g = (rgb >> 8) & 0xff;
                b = rgb & 0xff;
                // Pure white pixels are left as they are, whatever their alpha.
                if ((rgb & 0x00ffffff) != 0x00ffffff)
                {
                    // Darker pixels take more of the fill colour. For grey 128,128,128 the
                    // blackness is 1 - 128/256 = 0.5, so a red fill of 255,0,0 gives 127,0,0.
                    // Black gives the full fill colour. The average is integer-divided before
                    // scaling.
                    float blackness = 1 - ((r + g + b) / 3) / 256f;
                    r = (int)(fillColor.getRed() * blackness) & 0xff;
                    g = (int)(fillColor.getGreen() * blackness) & 0xff;
                    b = (int)(fillColor.getBlue() * blackness) & 0xff;
                    // The alpha byte is carried over unchanged.
                    rgb = (rgb & 0xff000000) | (r << 16) | (g << 8) | b;
                    image.setRGB(x, y, rgb);                    
                }
            }
        }
        return image;
    }


	/**
	 * Create a buffered image of the argument icon.
	 * @param icon the image to be copied
	 * @return the copied image
	 */
	private static BufferedImage  createBufferedImage(Icon icon)
	{
	    if (icon == null)
            return null;
        // The image is one pixel larger than the icon each way, so a 16x16 icon yields a 17x17
        // image.
        int         width = icon.getIconWidth() + 1, 
                    height = icon.getIconHeight() + 1;
        // The image format comes from the default screen device, so this needs a non-headless
        // graphics environment.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gs.getDefaultConfiguration();
        BufferedImage image =
            gc.createCompatibleImage(width, height, BufferedImage.TYPE_INT_ARGB);
        
        icon.paintIcon(null, image.getGraphics(), 0, 0);
    	return image;
	}
	
	/**
	 * Drawn when neither icon set has a file for the type. It is 6x6: a black square outline over
	 * pixels 1 to 5, with a 3x3 red fill inside.
	 */
	private static class DefaultIcon implements Icon
	{
        public int getIconHeight()
	    {
	        return 6;
	    }
	
	    public int getIconWidth()
        {
            return 6;
        }
	
	    public synchronized void paintIcon(Component c, Graphics g, int x, int y)
        {
            g.setColor(Color.black);
            g.drawRect(x+1, y+1, 4, 4);
            g.setColor(Color.red);
            g.fillRect(x+2, y+2, 3, 3);
        }
	}

}
