/*
 * Defines the static profile for message 185, named "video_title", with fields 254, 0 and 1. The
 * constructor copies an existing frame through Frame's copy constructor, keeping only fields that
 * hold values.
 */
package net.ixvevel;

public class Op185Reader extends Frame {
    public static final Frame PROFILE = new Frame("video_title", 185);
    static {
        Field field;
        field = new Field("message_index", 254, 132,
                1, 0,
                "", false, FieldType.MESSAGE_INDEX);
        PROFILE.fields.add(field);
        field = new Field("message_count", 0, 132,
                1, 0,
                "", false, FieldType.UINT16);
        PROFILE.fields.add(field);
        field = new Field("text", 1, 7,
                1, 0,
                "", false, FieldType.STRING);
        PROFILE.fields.add(field);
    }

    public Op185Reader(Frame mesg) {
        super(mesg);
    }
}
