# Template: a typical Avalon tristate slave, with a bidirectional data bus.
# Runs after the prelude that defines get_unique_name and interface_names.
set slave [get_unique_name tristate_slave_ $interface_names]
add_interface $slave avalon_tristate slave
add_interface_port $slave ats_${slave}_address address Input 8
add_interface_port $slave ats_${slave}_data data Bidir 32
add_interface_port $slave ats_${slave}_chipselect chipselect Input 1
add_interface_port $slave ats_${slave}_read read Input 1
add_interface_port $slave ats_${slave}_write write Input 1
