/*
 * Holds one gate's id, name and type, filled through its setters and read back only through
 * toString, which returns just the name, so anything that renders the object by toString, such as
 * an ArrayAdapter, shows the gate name.
 */
package com.belbevik.myfleetvigil.EBL;

import androidx.annotation.NonNull;

public class GateNameModel {
    String gate_id,gate_name,gate_type;

    public void setGate_id(String gate_id) {
        this.gate_id = gate_id;
    }

    public void setGate_name(String gate_name) {
        this.gate_name = gate_name;
    }

    public void setGate_type(String gate_type) {
        this.gate_type = gate_type;
    }
    @NonNull
    @Override
    public String toString() {
        return gate_name;
    }
}
