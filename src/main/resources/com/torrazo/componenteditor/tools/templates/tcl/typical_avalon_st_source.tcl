# Template: a typical Avalon streaming source of 8-bit symbols.
# Runs after the prelude that defines get_unique_name and interface_names.
set source [get_unique_name avalon_streaming_source_ $interface_names]
add_interface $source avalon_streaming source
set_interface_property $source dataBitsPerSymbol 8
add_interface_port $source aso_${source}_data data Output 8
add_interface_port $source aso_${source}_valid valid Output 1
add_interface_port $source aso_${source}_ready ready Input 1
