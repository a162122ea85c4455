# Template: a typical Avalon memory-mapped slave and the interrupt it sends.
# Runs after the prelude that defines get_unique_name and interface_names.
set slave [get_unique_name avalon_slave_ $interface_names]
add_interface $slave avalon slave
add_interface_port $slave avs_${slave}_address address Input 8
add_interface_port $slave avs_${slave}_read read Input 1
add_interface_port $slave avs_${slave}_readdata readdata Output 32
add_interface_port $slave avs_${slave}_write write Input 1
add_interface_port $slave avs_${slave}_writedata writedata Input 32

set irq [get_unique_name interrupt_sender_ $interface_names]
add_interface $irq interrupt sender
set_interface_property $irq associatedAddressablePoint $slave
add_interface_port $irq ins_${irq}_irq irq Output 1
