/*
 * Represents one decoded message frame: its name, global and local message numbers, a reference
 * timestamp, and lists of fields and developer fields. The typed getters find a field by number
 * with a linear scan of the fields list. They then settle which subfield applies, either the one
 * named by an index or, for 65534, the one the profile says is active, and pass decoding on to
 * Field. setValue reads the same list and appends a profile field from FieldLookup when the number
 * is absent. SubField.matches is given the whole frame whenever a subfield choice is checked.
 */
package net.ixvevel;

import java.util.ArrayList;

public class Frame {
    // Attributes
    public String mesgName;
    /**
     * Used with a field number in FieldLookup.lookup, so it must hold the right profile number
     * before setValue or any 65534 lookup runs.
     */
    public int globalNum;
    /**
     * The name constructor leaves this at 0, and so does the copy constructor when given null;
     * only a non-null copy carries over another value.
     */
    public int localNum;
    public long timestamp; // reference value added to relative date-time values

    // Sub-definitions
    public ArrayList<Field> fields;
    /**
     * Kept apart from fields: only the copy constructor touches this list, and none of the getters
     * or hasField read it.
     */
    public ArrayList<DeveloperField> devFields;

    /**
     * The new frame always gets its own lists, and each kept entry is rebuilt through its own copy
     * constructor instead of being shared.
     */
    public Frame(final Frame mesg) {
        this.fields = new ArrayList<Field>();
        this.devFields = new ArrayList<DeveloperField>();

       // A null source gives a placeholder frame named "unknown" with an invalid global number and
       // timestamp 0.
       if (mesg == null) {
           this.mesgName = "unknown";
           this.globalNum = MesgNum.INVALID;
           this.timestamp = 0;
       } else {
           // Copy message attributes and sub-definitions
           this.mesgName = mesg.mesgName;
           this.globalNum = mesg.globalNum;
           this.localNum = mesg.localNum;
           this.timestamp = mesg.timestamp;

           for (Field field : mesg.fields) {
               // Fields with size 0 are dropped, so getField and hasField on the copy report them
               // as absent.
               if (field.size() > 0) { // Only copy fields that hold values
                   this.fields.add(new Field(field));
               }
           }

           for (DeveloperField devField : mesg.devFields) {
               if (devField.size() > 0) {
                   this.devFields.add(new DeveloperField(devField));
               }
           }
       }
    }

    /**
     * new String(name) throws NullPointerException when name is null.
     */
    public Frame(String name, int num) {
        this.mesgName = new String(name);
        this.globalNum = num;
        this.localNum = 0;
        this.fields = new ArrayList<Field>();
        this.devFields = new ArrayList<DeveloperField>();
        this.timestamp = 0;
    }

    public void addField(Field field) {
        this.fields.add(field);
    }

    /**
     * Walks the profile field's subfields in order and returns the first one that accepts this
     * frame. For example, if subfields 0 and 1 both match, 0 is returned.
     */
    public int getActiveSubfieldIndex(int fNum) {
        int i;
        Field field = FieldLookup.lookup(globalNum, fNum);
        for (i = 0; i < field.subFields.size(); i++) {
            if (field.subFields.get(i).matches(this)) {
                return i;
            }
        }
        // 65535: main field, no subfield
        return 65535;
    }

    /**
     * Returns the first field with this number when there are duplicates, or null when there is
     * none.
     */
    public Field getField(int fieldNumber) {
        int i;

        for (i = 0; i < this.fields.size(); i++) {
            if (this.fields.get(i).number == fieldNumber) {
                return this.fields.get(i);
            }
        }

        return null;
    }

    /**
     * Returns null when the field is absent. Index 65534 resolves to the active subfield, which
     * may be 65535. Any other index is checked against this frame first.
     */
    public Float getFloat(int fieldNum, int index, int subfieldIndex) {
        Field field;
        SubField subfield;

        field = getField(fieldNum);
        if (field == null) {
            return null;
        }

        // 65534: use the currently active subfield
        if (subfieldIndex == 65534) {
            return field.getFloat(index, getActiveSubfieldIndex(fieldNum));
        } else {
            subfield = field.getSubField(subfieldIndex);
            // A named subfield that does not match this frame yields null. When getSubField gives
            // null, the check is skipped and the field's own getter is used.
            if ((subfield != null) && !subfield.matches(this)) {
                return null;
            }
            return field.getFloat(index, subfieldIndex);
        }
    }

    public Integer getInteger(int fieldNum, int index, int subfieldIndex) {
        Field field;
        SubField subfield;

        field = getField(fieldNum);
        if (field == null) {
            return null;
        }

        if (subfieldIndex == 65534) {
            return field.getInteger(index, getActiveSubfieldIndex(fieldNum));
        } else {
            subfield = field.getSubField(subfieldIndex);
            if ((subfield != null) && !subfield.matches(this)) {
                return null;
            }
            return field.getInteger(index, subfieldIndex);
        }
    }

    /**
     * Same pattern as getFloat, except Field receives the SubField object rather than its index.
     */
    public Long getLong(int fieldNum, int index, int subfieldIndex) {
        Field field;
        SubField subfield;

        field = getField(fieldNum);
        if (field == null) {
            return null;
        }

        if (subfieldIndex == 65534) {
            subfield = field.getSubField(getActiveSubfieldIndex(fieldNum));
            return field.getLong(index, subfield);
        } else {
            subfield = field.getSubField(subfieldIndex);
            if ((subfield != null) && !subfield.matches(this)) {
                return null;
            }
            return field.getLong(index, field.getSubField(subfieldIndex));
        }
    }

    public Short getShort(int fieldNum, int index, int subfieldIndex) {
        Field field;
        SubField subfield;

        field = getField(fieldNum);
        if (field == null) {
            return null;
        }

        if (subfieldIndex == 65534) {
            return field.getShort(index, getActiveSubfieldIndex(fieldNum));
        } else {
            subfield = field.getSubField(subfieldIndex);
            if ((subfield != null) && !subfield.matches(this)) {
                return null;
            }
            return field.getShort(index, subfieldIndex);
        }
    }

    public String getString(int fieldNum, int index, int subfieldIndex) {
        Field field;
        SubField subfield;

        field = getField(fieldNum);
        if (field == null) {
            return null;
        }

        if (subfieldIndex == 65534) {
            subfield = field.getSubField(getActiveSubfieldIndex(fieldNum));
            return field.getString(index, subfield);
        } else {
            subfield = field.getSubField(subfieldIndex);
            if ((subfield != null) && !subfield.matches(this)) {
                return null;
            }
            return field.getString(index, field.getSubField(subfieldIndex));
        }
    }

    public String getName() {
        return mesgName;
    }

    /**
     * Uses the same first-match scan as getField, so it is true exactly when getField would return
     * non-null.
     */
    public boolean hasField(int fieldNumber) {
        int i;

        for (i = 0; i < this.fields.size(); i++) {
            if (this.fields.get(i).number == fieldNumber) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes one value at the given array index, adding the field from the profile if this frame
     * lacks it.
     */
    public void setValue(int fieldNum, int index, Object value, int subfieldIndex) {
        // Resolved before the field lookup because the active subfield comes from the profile, not
        // from this frame's list.
        if (subfieldIndex == 65534) {
            subfieldIndex = getActiveSubfieldIndex(fieldNum);
        }

        Field field = getField(fieldNum);
        if (field == null) {
            // The profile field is appended to the fields list, so hasField and getField see it
            // from this point on.
            field = FieldLookup.lookup(globalNum, fieldNum);
            this.fields.add(field);
        }
        SubField subfield;

        // 65535 means the main field, with no subfield. Any other index that getSubField cannot
        // resolve raises FitRuntimeException.
        if (subfieldIndex != 65535) {
            subfield = field.getSubField(subfieldIndex);
            if (subfield == null) {
                throw new FitRuntimeException("com.garmin.fit.Field.setValue(): " + subfieldIndex + " is not a valid subfield index of " + field.name + ".");
            }
        } else {
            subfield = null;
        }

        field.setValue(index, value, subfield);
    }

    /**
     * Turns a raw value into an absolute DateTime. With timestamp 1000000000, a value of 3600
     * becomes 1000003600, while 300000000 is at or above 268435456 and is kept unchanged.
     */
    public DateTime toTimestamp(Long value) {
        if (value == null) {
            return null;
        }

        DateTime result = new DateTime(value);

        // Values below this threshold are relative to the reference timestamp
        if (result.value < 268435456L) {
            result.value = this.timestamp + result.value;
        }

        return result;
    }
}
