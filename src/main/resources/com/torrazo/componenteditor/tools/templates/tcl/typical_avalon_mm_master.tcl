# Template: a typical Avalon memory-mapped master.
# Runs after the prelude that defines get_unique_name and interface_names.
set master [get_unique_name avalon_master_ $interface_names]
add_interface $master avalon master
add_interface_port $master avm_${master}_address address Output 32
add_interface_port $master avm_${master}_read read Output 1
add_interface_port $master avm_${master}_readdata readdata Input 32
add_interface_port $master avm_${master}_write write Output 1
add_interface_port $master avm_${master}_writedata writedata Output 32
add_interface_port $master avm_${master}_waitrequest waitrequest Input 1
