/*
 * Builds the static profile for message 35, named "software", from fields 254, 3 and 5. The
 * constructor copies a decoded frame through Frame's copy constructor and adds no accessors of its
 * own.
 */
package net.ixvevel;

public class Op35Reader extends Frame {
    public static final Frame PROFILE = new Frame("software", 35);
    static {
        Field field;
        // Parts & Software Updates
        field = new Field("message_index", 254, 132,
                1, 0,
                "", false, FieldType.MESSAGE_INDEX);
        PROFILE.fields.add(field);
        field = new Field("version", 3, 132,
                100, 0,
                "", false, FieldType.UINT16);
        PROFILE.fields.add(field);
        field = new Field("part_number", 5, 7,
                1, 0,
                "", false, FieldType.STRING);
        PROFILE.fields.add(field);
    }

    public Op35Reader(Frame mesg) {
        super(mesg);
    }
}
