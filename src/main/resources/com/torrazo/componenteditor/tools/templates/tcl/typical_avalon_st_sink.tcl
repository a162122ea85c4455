# Template: a typical Avalon streaming sink of 8-bit symbols.
# Runs after the prelude that defines get_unique_name and interface_names.
set sink [get_unique_name avalon_streaming_sink_ $interface_names]
add_interface $sink avalon_streaming sink
set_interface_property $sink dataBitsPerSymbol 8
add_interface_port $sink asi_${sink}_data data Input 8
add_interface_port $sink asi_${sink}_valid valid Input 1
add_interface_port $sink asi_${sink}_ready ready Output 1
