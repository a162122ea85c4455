package com.torrazo.componenteditor.util;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.extensions.IGetPortRoleDescriptors;
import com.torrazo.sopcmodel.extensions.IPortRoleDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class QuartusMapUtil {
	private final static String DEFAULT_PORT_ROLE = "export";

	/**
	 * Plain holder filled by guessPortInformation.
	 */
	public static class PortInfo {
		public String interfaceName;
		public String interfaceType;
		public String interfaceDirection;
		public String portRole;
	}

	/**
	 * 
	 * information needed to turn quartus map into component builder ptf
	 * 
	 * @param port
	 *            port to examine
	 * @param map
	 *            map of Element Classes keyed on tlas
	 * @param newInterfaceType
	 *            replacement interface type (new IP library)
	 * @return guessed interface and role information for the port
	 */
	public static PortInfo guessPortInformation(IPort port, Map<String, IElementClass<IMutableConnectionPoint>> map,
			String newInterfaceType) {
		String portName = port.getName();
		// simplify names
		String simplifiedName = getSimplifiedName(portName);

		PortInfo portInfo = new PortInfo();

		// guessTLA may make up a TLA that is not in the map; ec is then null and the type comes
		// from newInterfaceType.
		String tla = guessTLA(map, simplifiedName, newInterfaceType);
		IElementClass<IMutableConnectionPoint> ec = map.get(tla);

		if (ec == null) {
			// Split at the last underscore: "avalon_slave" gives type "avalon" and direction
			// "slave"; with no underscore both get the whole string.
			portInfo.interfaceType = newInterfaceType.replaceAll("_[^_]+$", "");
			portInfo.interfaceDirection = newInterfaceType.replaceAll("^.*_", "");
		} else {
			String ecName = ec.getName();
			// Split at the last space or underscore: "clock_sink" gives "clock" and "sink".
			portInfo.interfaceType = ecName.replaceAll("[ _][^ _]*$", "");
			portInfo.interfaceDirection = ecName.replaceAll("^.*[ _]", "");
		}

		String role = guessPortRole(ec, simplifiedName, port.getDirection(), port.getWidth());

		String interfaceName = guessInterface(simplifiedName, tla, role);

		portInfo.portRole = role;
		// With no guessable interface the name becomes e.g. "avalon_slave_0".
		if (interfaceName.length() == 0) {
			interfaceName = portInfo.interfaceType + "_" + portInfo.interfaceDirection + "_0";
		}
		portInfo.interfaceName = interfaceName;

		return portInfo;

	}

	/**
	 * Example: "gls_clk_in" becomes "gls_clk", then "csi_clk". The gls_clk and gls_reset rules
	 * must run before the generic gls_ rule or they would become coe_.
	 */
	public static String getSimplifiedName(String name) {
		String simplifiedName = name;

		// get rid of the in, out, inout suffix and the to, from, etc.
		// infix
		simplifiedName = simplifiedName.replaceAll("_in$", "");
		simplifiedName = simplifiedName.replaceAll("_out$", "");
		simplifiedName = simplifiedName.replaceAll("_inout$", "");
		simplifiedName = simplifiedName.replaceAll("_to_", "_");
		simplifiedName = simplifiedName.replaceAll("_from_", "_");

		//map glue logic inputs to export variables
		simplifiedName = simplifiedName.replaceAll("^gls_clk", "csi_clk");
		simplifiedName = simplifiedName.replaceAll("^gls_reset", "csi_reset");
		simplifiedName = simplifiedName.replaceAll("^gls_", "coe_");

		// there are lots of irq values of various kinds in these signals, call
		// them interrupts and keep going?
		// or give up?
		if (simplifiedName.startsWith("avs")) {
			// Once an irq port is renamed it no longer starts with avs_, so the export rename
			// below does nothing and irq wins.
			if (simplifiedName.contains("_irq"))
				simplifiedName = simplifiedName.replaceAll("^avs_", "ins_irq_");
			// irq ports might also be named export as well... but then we've already converted them
			if (simplifiedName.contains("_export"))
				simplifiedName = simplifiedName.replaceAll("^avs_", "coe_export_");
		}

		if (simplifiedName.startsWith("avm")) {
			if (simplifiedName.contains("_irq"))
				simplifiedName = simplifiedName.replaceAll("^avm_", "inr_irq_");
			// irq ports might also be named export as well... but then we've already converted them
			if (simplifiedName.contains("_export"))
				simplifiedName = simplifiedName.replaceAll("^avm_", "coe_export_");
		}

		return simplifiedName;
	}

	/**
	 * Returns the longest legal role found as a whole underscore-separated field of the lowercased
	 * name; if none matches, the longest legal role; with no roles at all, "export". Roles go into
	 * the regex unescaped.
	 */
	public static String guessPortRole(IElementClass<IMutableConnectionPoint> ec, final String portName, IPort.Direction direction, int width) {
		String aPortRole = DEFAULT_PORT_ROLE;

		Comparator<String> longestToShortestComparator = new Comparator<String>() {
		    @Override
			public int compare(String s1, String s2) {
		        int result = s2.length() - s1.length();
				return result;
		    }
		};

		String lowerCaseName = portName.toLowerCase();
		List<String> roles = getMatchingRoles(ec, direction, width);
		// Longest first, so "readdata" is tried before "read" and is not shadowed by it.
		Collections.sort(roles, longestToShortestComparator);
		for (String aPossibleRole : roles) {
			if (lowerCaseName.matches("^(.*_)*"+aPossibleRole+"(_.*)*$")) {
				aPortRole = aPossibleRole;
				return aPortRole;
			}
		}
		if (roles.size() > 0) {
			aPortRole = roles.get(0);
		}
		return aPortRole;
	}

	
	private static List<String> getMatchingRoles(IElementClass<IMutableConnectionPoint> ec, IPort.Direction direction,
			int width) {
		List<String> matchingRoles = new ArrayList<String>();
		IGetPortRoleDescriptors ext = ec == null ? null : ec
				.getExtension(IGetPortRoleDescriptors.class);
		if (ext != null) {
			List<IPortRoleDescriptor> list = ext.getPortRoleDescriptors();
			for (IPortRoleDescriptor prd : list) {
				boolean goodWidth = false;
				int[] legalWidths = prd.getLegalWidths();
				for (int i = 0; i < legalWidths.length; i++) {
					if (legalWidths[i] == width) {
						goodWidth = true;
						break;
					}
				}
				// A width of -1 accepts every descriptor regardless of legal widths.
				if (goodWidth || width == -1) {
					if (Arrays.asList(prd.getLegalDirections()).contains(direction)) {
						matchingRoles.add(prd.getRole());
						// also add inverted role if present
						if (prd.getRoleInverted() != null && prd.getRoleInverted().length() > 0
								&& !prd.getRoleInverted().equals(prd.getRole())) {
							matchingRoles.add(prd.getRoleInverted());
						}
					}
				}
			}

		}
		return matchingRoles;
	}

	public static String guessTLA(Map<String, IElementClass<IMutableConnectionPoint>> map, String portName,
			String newInterfaceType) {

		// hard-wire clocks and resets

		boolean isCustomInstruction = newInterfaceType.startsWith("nios_custom_instruction");

		// Custom instruction interfaces skip the clock and reset shortcut and go through the map
		// lookup.
		if (!isCustomInstruction
				&& (portName.equals("clk") || portName.equals("clock")
						|| portName.equals("reset") || portName.equals("reset_n"))) {
			return "csi";
		} else {

			// try to find corresponding element class
			String tla = portName.replaceAll("_.*$", "");
			if (map.keySet().contains(tla)) {
				return tla;
			}
			tla = portName.replaceAll("^.*_", "");
			if (map.keySet().contains(tla)) {
				return tla;
			}

		}

		// give up and make one up
		return ConnectionKitUtils.getTla(newInterfaceType, newInterfaceType.replaceAll("slave", "master"));

	}

	/**
	 * Examples: ("avs_s1_read", "avs", "read") gives "s1"; remaining "read_s1" gives "s1" from the
	 * end. "" means no guess, and the caller then builds a default name.
	 */
	public static String guessInterface(String name, String tla, String role) {
		String guess = "";
		String interfaceName = name;
		// strip off tla from beginning and end
		interfaceName = interfaceName.replaceAll("^" + tla + "_*", "");
		interfaceName = interfaceName.replaceAll("_*" + tla + "$", "");
		if (interfaceName.endsWith("_" + role)) {
			// use the beginning part of name to the role
			guess = interfaceName.replaceAll("_" + role + "$", "");
		} else {
			String interfaceInTheMiddle = interfaceName.replaceAll("_" + role + ".*$", "");
			String interfaceAtTheEnd = interfaceName.replaceAll("^.*" + role + "_", "");
			if (!interfaceInTheMiddle.equals("") && !interfaceInTheMiddle.equals(interfaceName)) {
				guess = interfaceInTheMiddle;
			} else if (!interfaceAtTheEnd.equals("") && !interfaceAtTheEnd.equals(interfaceName)) {
				guess = interfaceAtTheEnd;
			}
		}
		// Clock and reset ports with no better name share the interface "clock_reset", e.g.
		// ("csi_clk", "csi", "clk").
		if ((guess.length() == 0 || guess.equals(name)) && tla.equals("csi")) {
			guess = "clock_reset";
		}
		return guess;
	}

}
