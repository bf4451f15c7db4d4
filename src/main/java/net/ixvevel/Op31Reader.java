/*
 * Builds the static profile for message 31, named "course", with fields 4 to 7, and wraps decoded
 * frames by copying them. getName is overridden, so it returns the string in field 5 of the frame
 * rather than the message name "course", and it returns null when that field is absent.
 */
package net.ixvevel;

public class Op31Reader extends Frame {
    public static final Frame PROFILE = new Frame("course", 31);
    static {
        Field field;
        // Course Attributes
        field = new Field("sport", 4, 0,
                1, 0,
                "", false, FieldType.SPORT);
        PROFILE.fields.add(field);
        field = new Field("name", 5, 7,
                1, 0,
                "", false, FieldType.STRING);
        PROFILE.fields.add(field);
        field = new Field("capabilities", 6, 140,
                1, 0,
                "", false, FieldType.COURSE_CAPABILITIES);
        PROFILE.fields.add(field);
        field = new Field("sub_sport", 7, 0,
                1, 0,
                "", false, FieldType.SUB_SPORT);
        PROFILE.fields.add(field);
    }

    public Op31Reader(Frame mesg) {
        super(mesg);
    }

    // Fields
    @Override
    public String getName() {
        // 65535: main field, no subfield
        return getString(5, 0, 65535);
    }
}
