package com.torrazo.componenteditor.util;

import com.torrazo.entityinterfaces.IConnectionKit;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcmodel.extensions.IGetPortRoleDescriptors;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that read connection kits from a librarian and derive the short three-letter keys
 * (TLAs) used to look up connection point classes.
 */
public class ConnectionKitUtils {

	/**
	 * 
	 * find map of unique Connection Kit ElementClasses for this library, keyed on
	 * displayName and omitting duplicates
	 * 
	 * @param library
	 *            librarian to get Connection Kits from
	 * @return map of connection kits keyed on display name
	 */
	public static Map<String, IConnectionKit> getConnectionKits(ILibrarian library) {

		HashMap<String, IConnectionKit> kitMap = new HashMap<String, IConnectionKit>();

		Collection<ICatalogCard> cards = library.getCatalog(IConnectionKit.class);

		for (ICatalogCard card : cards) {
			IConnectionKit kit = card.getObject(IConnectionKit.class);

			if (kit == null) {
				continue;
			}

			// A card with no display name, or an empty one, is keyed on its plain name instead.
			String name = card.getDisplayName();
			if (name == null || name.length() == 0) {
				name = card.getName();
			}

			// The first kit seen under a name wins and later duplicates are dropped, so which one
			// is kept follows the catalog's iteration order.
			IConnectionKit alreadyKit = kitMap.get(name);
			if (alreadyKit == null) {
				kitMap.put(name, kit);
			}
		}
		return kitMap;
	}

	/**
	 * 
	 * @param librarian
	 *            librarian to get Connection Kits from
	 * @return list of new-style connection points
	 */
	public static List<IElementClass<IMutableConnectionPoint>> getConnectionPointElementClasses(ILibrarian librarian) {
		List<IElementClass<IMutableConnectionPoint>> list = new ArrayList<IElementClass<IMutableConnectionPoint>>();

		Map<String, IConnectionKit> kitMap = getConnectionKits(librarian);
		// Keys are sorted because HashMap order is unspecified; this keeps the returned list
		// stable, with each kit's master point ahead of its other point.
		List<String> keys = new ArrayList<>(kitMap.keySet());
		Collections.sort(keys);
		for (String key : keys) {
			IConnectionKit kit = kitMap.get(key);

			IElementClass<IMutableConnectionPoint> ec = kit.getConnectionPoint(true /* masterPoint */);
			addConnectionClassMaybe(list, ec);

			ec = kit.getConnectionPoint(false /* masterPoint */);
			addConnectionClassMaybe(list, ec);
		}
		return list;
	}

	/**
	 * Adds ec only if its class offers port role descriptors and a new instance offers PTF
	 * generation; two names are always excluded, and a kit's missing point (null) is skipped.
	 */
	private static void addConnectionClassMaybe(List<IElementClass<IMutableConnectionPoint>> list,
			IElementClass<IMutableConnectionPoint> ec) {
		if (ec == null) {
			return;
		}
		boolean likeEc = true;

		boolean gprd = ec.hasExtension(IGetPortRoleDescriptors.class);
		if (gprd==false) {
			likeEc = false;
		}
		
		// The name checks run before newInstance(), so excluded classes are never instantiated.
		if (ec.getName().equals("conduit_start")) {
			return;
		}
		
		// get rid of tristate master
		if (ec.getName().equals("avalon_tristate_master")) {
			return;
		}
		
		 // An instance is created only to test whether the point itself carries the PTF extension.
		 IConnectionPoint p = ec.newInstance();
		 boolean egptf = p.hasExtension(IElementGeneratePTF.class);
		if (egptf==false) {
			likeEc = false;
		}
		
		
		if (likeEc) {
			list.add(ec);
		}
	}
	
	/**
	 * 
	 * @param librarian
	 *            get a map of element classes keyed on three letter acronym 
	 * @return map of element classes keyed on three letter acronym
	 */
	public static Map<String, IElementClass<IMutableConnectionPoint>> getTlaMap(ILibrarian librarian) {
		Map<String, IElementClass<IMutableConnectionPoint>> map = new HashMap<String, IElementClass<IMutableConnectionPoint>>();

		Map<String, IConnectionKit> kits = getConnectionKits(librarian);
		// If two kits yield the same TLA, the one iterated later overwrites the earlier; HashMap
		// order decides which.
		for (String kitName : kits.keySet()) {
			IConnectionKit kit = kits.get(kitName);

			String startTla = getTla(kit, true /* start point */);
			IElementClass<IMutableConnectionPoint> ec = kit.getConnectionPoint(true /* start point */);
			if (ec != null)
				map.put(startTla, ec);
			String endTla = getTla(kit, false /* end point */);
			ec = kit.getConnectionPoint(false /* end point */);
			if (ec != null)
				map.put(endTla, ec);
		}

		return map;
	}

	/**
	 * Pairs the requested point's name with the opposite point's name; a missing point counts as
	 * "".
	 */
	static String getTla(IConnectionKit kit, boolean start) {
		String startName = "";
		String endName = "";
		IElementClass<IMutableConnectionPoint> ec = kit.getConnectionPoint(start);
		if (ec != null)
			startName = ec.getName();
		ec = kit.getConnectionPoint(!start);
		if (ec != null)
			endName = ec.getName();
		return getTla(startName, endName);
	}

	/**
	 * Examples: ("avalon_slave", "avalon_master") gives "avs", ("clock_sink", "clock_source")
	 * gives "csi", one field "conduit" gives "con". With several fields, name's last field needs a
	 * first character and, when it matches the first of otherName's (which an empty otherName
	 * never does), a second; a two-field name whose ends differ needs two characters in its first
	 * field, or charAt throws.
	 */
	static String getTla(String name, String otherName) {
		String tla = name;

		// split at non-word characters - space and underscore
		String[] fields = name.split("[ _]");
		String[] otherFields = otherName.split("[ _]");

		if (fields.length == 1) {
			// just use first three characters
			tla = fields[0].substring(0, Math.min(3, fields[0].length()));
		} else {
			// take first character from first field
			// if the last fields' first characters differ, add the second
			// character of the first field (two fields) or the first
			// character of the second field
			// take first character from last field
			// if the last fields' first characters match, add the second
			// character from the last field
			boolean matchingEnds = otherFields[otherFields.length - 1].length() > 0
					&& fields[fields.length - 1].charAt(0) == otherFields[otherFields.length - 1].charAt(0);
			// if the ends differ, add a second character from the front fields
			tla = "" + fields[0].charAt(0) + ((!matchingEnds && fields.length == 2) ? fields[0].charAt(1) : (!matchingEnds ? fields[1].charAt(0) : ""));
			tla += fields[fields.length - 1].charAt(0);
			if (matchingEnds) {
				tla += fields[fields.length - 1].charAt(1);
			}
			
		}
		return tla;
	}

}
