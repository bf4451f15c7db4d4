/*
 * Builds the static profile for message 9, named "power_zone": field 254, field 1 in watts, and
 * string field 2. Its readers copy decoded frames, and getName returns the string in field 2
 * instead of the message name, or null when that field is missing.
 */
package net.ixvevel;

public class Op9Reader extends Frame {
    public static final Frame PROFILE = new Frame("power_zone", 9);
    static {
        Field field;
        // Power Zones
        field = new Field("message_index", 254, 132,
                1, 0,
                "", false, FieldType.MESSAGE_INDEX);
        PROFILE.fields.add(field);
        field = new Field("high_value", 1, 132,
                1, 0,
                "watts", false, FieldType.UINT16);
        PROFILE.fields.add(field);
        field = new Field("name", 2, 7,
                1, 0,
                "", false, FieldType.STRING);
        PROFILE.fields.add(field);
    }

    public Op9Reader(Frame mesg) {
        super(mesg);
    }

    // Fields
    @Override
    public String getName() {
        // 65535: main field, no subfield
        return getString(2, 0, 65535);
    }
}
