# A template that adds a clock without ports.
add_interface [get_unique_name clk_in_ $interface_names] clock sink
