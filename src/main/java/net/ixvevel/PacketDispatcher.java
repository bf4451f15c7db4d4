/*
 * Routes each incoming frame to interested code, and hands every outgoing write to the registered
 * writers. handle first gives the raw frame to every entry of handlers. It then picks the reader
 * type that matches the frame's opcode, builds one reader from the frame, and passes that reader
 * to the opcode's listener list in insertion order. Six opcodes also pass the reader to children
 * afterwards, and one passes it to write. writeTo encodes nothing itself and gives the sink to
 * each entry of writers in order. Callers register by adding to the public lists, which every call
 * reads and which no lock guards here.
 */
package net.ixvevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both Handler2 and Writer, so one dispatcher can be placed in another dispatcher's
 * handlers or writers list to build a nested routing tree. Adding a dispatcher to its own handlers
 * or writers list would make it call itself until the stack overflows.
 */
public class PacketDispatcher implements Handler2, Writer {
    /**
     * Receives the reader for opcodes 34, 18, 19, 101, 21 and 142, always after that opcode's
     * listeners have run. Each call is resolved at compile time by the reader's static type, so
     * Registry needs a handle method that accepts each of those six reader types.
     */
    public final Registry children = new Registry();
    /**
     * Gets only the opcode 20 reader, and only after listenersOp20 have run. writeTo does not
     * consult this field; it relies solely on the writers list.
     */
    public final BufferPool write = new BufferPool();
    /**
     * Sees every frame before any reader is built, including frames whose opcode has no case
     * below. Entries run in insertion order, and an entry added twice runs twice per frame.
     */
    public final List<Handler2> handlers = new ArrayList<>();
    /**
     * The order of this list is the order in which output reaches the sink in writeTo. If the list
     * is empty, writeTo does nothing.
     */
    public final List<Writer> writers = new ArrayList<>();
    /**
     * One list per opcode starts here. The number in each field name matches the case label that
     * loops over it, so a listener only ever receives readers built for its own opcode. Every list
     * starts empty, and callers register by calling add on it.
     */
    public final List<Op0Listener> listenersOp0 = new ArrayList<>();
    public final List<Op49Listener> listenersOp49 = new ArrayList<>();
    public final List<Op162Listener> listenersOp162 = new ArrayList<>();
    public final List<Op35Listener> listenersOp35 = new ArrayList<>();
    public final List<Op106Listener> listenersOp106 = new ArrayList<>();
    public final List<Op1Listener> listenersOp1 = new ArrayList<>();
    public final List<Op37Listener> listenersOp37 = new ArrayList<>();
    public final List<Op38Listener> listenersOp38 = new ArrayList<>();
    public final List<Op39Listener> listenersOp39 = new ArrayList<>();
    public final List<Op2Listener> listenersOp2 = new ArrayList<>();
    public final List<Op3Listener> listenersOp3 = new ArrayList<>();
    public final List<Op4Listener> listenersOp4 = new ArrayList<>();
    public final List<Op5Listener> listenersOp5 = new ArrayList<>();
    public final List<Op6Listener> listenersOp6 = new ArrayList<>();
    public final List<Op127Listener> listenersOp127 = new ArrayList<>();
    public final List<Op159Listener> listenersOp159 = new ArrayList<>();
    public final List<Op188Listener> listenersOp188 = new ArrayList<>();
    public final List<Op7Listener> listenersOp7 = new ArrayList<>();
    public final List<Op12Listener> listenersOp12 = new ArrayList<>();
    public final List<Op8Listener> listenersOp8 = new ArrayList<>();
    public final List<Op53Listener> listenersOp53 = new ArrayList<>();
    public final List<Op131Listener> listenersOp131 = new ArrayList<>();
    public final List<Op9Listener> listenersOp9 = new ArrayList<>();
    public final List<Op10Listener> listenersOp10 = new ArrayList<>();
    public final List<Op258Listener> listenersOp258 = new ArrayList<>();
    public final List<Op262Listener> listenersOp262 = new ArrayList<>();
    public final List<Op259Listener> listenersOp259 = new ArrayList<>();
    public final List<Op15Listener> listenersOp15 = new ArrayList<>();
    public final List<Op34Listener> listenersOp34 = new ArrayList<>();
    public final List<Op18Listener> listenersOp18 = new ArrayList<>();
    public final List<Op19Listener> listenersOp19 = new ArrayList<>();
    public final List<Op101Listener> listenersOp101 = new ArrayList<>();
    public final List<Op20Listener> listenersOp20 = new ArrayList<>();
    public final List<Op21Listener> listenersOp21 = new ArrayList<>();
    public final List<Op23Listener> listenersOp23 = new ArrayList<>();
    public final List<Op72Listener> listenersOp72 = new ArrayList<>();
    public final List<Op78Listener> listenersOp78 = new ArrayList<>();
    public final List<Op128Listener> listenersOp128 = new ArrayList<>();
    public final List<Op129Listener> listenersOp129 = new ArrayList<>();
    public final List<Op160Listener> listenersOp160 = new ArrayList<>();
    public final List<Op161Listener> listenersOp161 = new ArrayList<>();
    public final List<Op164Listener> listenersOp164 = new ArrayList<>();
    public final List<Op165Listener> listenersOp165 = new ArrayList<>();
    public final List<Op208Listener> listenersOp208 = new ArrayList<>();
    public final List<Op209Listener> listenersOp209 = new ArrayList<>();
    public final List<Op167Listener> listenersOp167 = new ArrayList<>();
    public final List<Op210Listener> listenersOp210 = new ArrayList<>();
    public final List<Op169Listener> listenersOp169 = new ArrayList<>();
    public final List<Op174Listener> listenersOp174 = new ArrayList<>();
    public final List<Op177Listener> listenersOp177 = new ArrayList<>();
    public final List<Op178Listener> listenersOp178 = new ArrayList<>();
    public final List<Op184Listener> listenersOp184 = new ArrayList<>();
    public final List<Op185Listener> listenersOp185 = new ArrayList<>();
    public final List<Op186Listener> listenersOp186 = new ArrayList<>();
    public final List<Op187Listener> listenersOp187 = new ArrayList<>();
    public final List<Op225Listener> listenersOp225 = new ArrayList<>();
    public final List<Op285Listener> listenersOp285 = new ArrayList<>();
    public final List<Op31Listener> listenersOp31 = new ArrayList<>();
    public final List<Op32Listener> listenersOp32 = new ArrayList<>();
    public final List<Op148Listener> listenersOp148 = new ArrayList<>();
    public final List<Op149Listener> listenersOp149 = new ArrayList<>();
    public final List<Op150Listener> listenersOp150 = new ArrayList<>();
    public final List<Op142Listener> listenersOp142 = new ArrayList<>();
    public final List<Op151Listener> listenersOp151 = new ArrayList<>();
    public final List<Op26Listener> listenersOp26 = new ArrayList<>();
    public final List<Op158Listener> listenersOp158 = new ArrayList<>();
    public final List<Op27Listener> listenersOp27 = new ArrayList<>();
    public final List<Op264Listener> listenersOp264 = new ArrayList<>();
    public final List<Op28Listener> listenersOp28 = new ArrayList<>();
    public final List<Op33Listener> listenersOp33 = new ArrayList<>();
    public final List<Op30Listener> listenersOp30 = new ArrayList<>();
    public final List<Op51Listener> listenersOp51 = new ArrayList<>();
    public final List<Op103Listener> listenersOp103 = new ArrayList<>();
    public final List<Op55Listener> listenersOp55 = new ArrayList<>();
    public final List<Op132Listener> listenersOp132 = new ArrayList<>();
    public final List<Op227Listener> listenersOp227 = new ArrayList<>();
    public final List<Op145Listener> listenersOp145 = new ArrayList<>();
    public final List<Op82Listener> listenersOp82 = new ArrayList<>();
    public final List<Op80Listener> listenersOp80 = new ArrayList<>();
    public final List<Op81Listener> listenersOp81 = new ArrayList<>();
    public final List<Op200Listener> listenersOp200 = new ArrayList<>();
    public final List<Op201Listener> listenersOp201 = new ArrayList<>();
    public final List<Op202Listener> listenersOp202 = new ArrayList<>();
    public final List<Op206Listener> listenersOp206 = new ArrayList<>();
    public final List<Op207Listener> listenersOp207 = new ArrayList<>();
    public final List<Op268Listener> listenersOp268 = new ArrayList<>();
    public final List<Op317Listener> listenersOp317 = new ArrayList<>();
    /**
     * The order of these declarations has no effect on dispatch; only the switch in handle decides
     * which list a frame reaches. A new list receives nothing until a case that loops over it
     * exists.
     */
    public final List<Op105Listener> listenersOp105 = new ArrayList<>();

    /**
     * The lists and both helper objects are built by their field initializers before this body
     * runs. A new dispatcher therefore has every list empty, and a frame reaches only children or
     * write (for the opcodes routed there) until something is registered.
     */
    public PacketDispatcher(Config config) {
    }

    /**
     * The same Frame object goes to every handler and is then used to build the reader, so any
     * state a handler changes on it is what the decoding step sees. A thrown exception ends
     * dispatch where it occurs: any later handlers, listeners, children or write are skipped for
     * that frame.
     */
    @Override
    public void handle(Frame frame) {
        // Runs before the switch, so handlers also observe frames whose opcode matches no case.
        // With an empty list the loop is skipped and dispatch goes straight to decoding. Adding to
        // or removing from this list inside a handler changes it mid-iteration, which the
        // ArrayList iterator typically reports with ConcurrentModificationException.
        for (Handler2 handler : handlers) {
            handler.handle(frame);
        }
        // Decode the frame by opcode and hand it to that opcode's listeners; unknown opcodes are ignored.
        switch (frame.opcode) {
            // Each case follows the same three steps: build the reader once, give it to the
            // listeners in insertion order, then return. For example, an opcode 0 frame with two
            // registered listeners creates a single Op0Reader and calls the first listener and
            // then the second with that same object.
            case 0: {
                // The reader is constructed even when listenersOp0 is empty. Whatever its
                // constructor does with the frame therefore happens for every opcode 0 frame,
                // whether or not anything is registered.
                Op0Reader reader = new Op0Reader(frame);
                // Every listener shares one reader instance. Whatever one listener consumes or
                // changes on it is what the next listener in the list receives.
                for (Op0Listener listener : listenersOp0) {
                    listener.handle(reader);
                }
                // Without this return, control would fall through into the next case and also
                // build an Op49Reader from the same frame. Every case ends the same way to keep
                // exactly one reader type per frame.
                return;
            }
            // The cases are in no numeric order. Java matches the label's value wherever it
            // appears, so a new opcode can go anywhere in the switch, but repeating an existing
            // label is a compile error.
            case 49: {
                Op49Reader reader = new Op49Reader(frame);
                for (Op49Listener listener : listenersOp49) {
                    listener.handle(reader);
                }
                return;
            }
            case 162: {
                Op162Reader reader = new Op162Reader(frame);
                for (Op162Listener listener : listenersOp162) {
                    listener.handle(reader);
                }
                return;
            }
            case 35: {
                Op35Reader reader = new Op35Reader(frame);
                for (Op35Listener listener : listenersOp35) {
                    listener.handle(reader);
                }
                return;
            }
            case 106: {
                Op106Reader reader = new Op106Reader(frame);
                for (Op106Listener listener : listenersOp106) {
                    listener.handle(reader);
                }
                return;
            }
            // Adjacent opcodes are independent here. Opcode 1 has its own reader type and list, so
            // a listener registered in listenersOp1 never sees opcode 0 frames, and the reverse
            // also holds.
            case 1: {
                Op1Reader reader = new Op1Reader(frame);
                for (Op1Listener listener : listenersOp1) {
                    listener.handle(reader);
                }
                return;
            }
            case 37: {
                Op37Reader reader = new Op37Reader(frame);
                for (Op37Listener listener : listenersOp37) {
                    listener.handle(reader);
                }
                return;
            }
            case 38: {
                Op38Reader reader = new Op38Reader(frame);
                for (Op38Listener listener : listenersOp38) {
                    listener.handle(reader);
                }
                return;
            }
            case 39: {
                Op39Reader reader = new Op39Reader(frame);
                for (Op39Listener listener : listenersOp39) {
                    listener.handle(reader);
                }
                return;
            }
            // Opcodes 2 through 6 are handled identically in this method. Any difference between
            // them lies in their reader and listener types, not in the dispatch.
            case 2: {
                Op2Reader reader = new Op2Reader(frame);
                for (Op2Listener listener : listenersOp2) {
                    listener.handle(reader);
                }
                return;
            }
            case 3: {
                Op3Reader reader = new Op3Reader(frame);
                for (Op3Listener listener : listenersOp3) {
                    listener.handle(reader);
                }
                return;
            }
            case 4: {
                Op4Reader reader = new Op4Reader(frame);
                for (Op4Listener listener : listenersOp4) {
                    listener.handle(reader);
                }
                return;
            }
            case 5: {
                Op5Reader reader = new Op5Reader(frame);
                for (Op5Listener listener : listenersOp5) {
                    listener.handle(reader);
                }
                return;
            }
            case 6: {
                Op6Reader reader = new Op6Reader(frame);
                for (Op6Listener listener : listenersOp6) {
                    listener.handle(reader);
                }
                return;
            }
            case 127: {
                Op127Reader reader = new Op127Reader(frame);
                for (Op127Listener listener : listenersOp127) {
                    listener.handle(reader);
                }
                return;
            }
            case 159: {
                Op159Reader reader = new Op159Reader(frame);
                for (Op159Listener listener : listenersOp159) {
                    listener.handle(reader);
                }
                return;
            }
            case 188: {
                Op188Reader reader = new Op188Reader(frame);
                for (Op188Listener listener : listenersOp188) {
                    listener.handle(reader);
                }
                return;
            }
            case 7: {
                Op7Reader reader = new Op7Reader(frame);
                for (Op7Listener listener : listenersOp7) {
                    listener.handle(reader);
                }
                return;
            }
            case 12: {
                Op12Reader reader = new Op12Reader(frame);
                for (Op12Listener listener : listenersOp12) {
                    listener.handle(reader);
                }
                return;
            }
            case 8: {
                Op8Reader reader = new Op8Reader(frame);
                for (Op8Listener listener : listenersOp8) {
                    listener.handle(reader);
                }
                return;
            }
            case 53: {
                Op53Reader reader = new Op53Reader(frame);
                for (Op53Listener listener : listenersOp53) {
                    listener.handle(reader);
                }
                return;
            }
            // Trace for opcode 131 with listeners A and B, where A throws. One Op131Reader is
            // built, A runs and throws, B never runs, and the exception leaves handle to its
            // caller. The handlers have already seen the frame by then.
            case 131: {
                Op131Reader reader = new Op131Reader(frame);
                for (Op131Listener listener : listenersOp131) {
                    listener.handle(reader);
                }
                return;
            }
            case 9: {
                Op9Reader reader = new Op9Reader(frame);
                for (Op9Listener listener : listenersOp9) {
                    listener.handle(reader);
                }
                return;
            }
            case 10: {
                Op10Reader reader = new Op10Reader(frame);
                for (Op10Listener listener : listenersOp10) {
                    listener.handle(reader);
                }
                return;
            }
            // This label compiles only because the type of frame.opcode can hold values beyond one
            // byte's range. The same holds for 262, 264, 268, 285 and 317.
            case 258: {
                Op258Reader reader = new Op258Reader(frame);
                for (Op258Listener listener : listenersOp258) {
                    listener.handle(reader);
                }
                return;
            }
            case 262: {
                Op262Reader reader = new Op262Reader(frame);
                for (Op262Listener listener : listenersOp262) {
                    listener.handle(reader);
                }
                return;
            }
            case 259: {
                Op259Reader reader = new Op259Reader(frame);
                for (Op259Listener listener : listenersOp259) {
                    listener.handle(reader);
                }
                return;
            }
            case 15: {
                Op15Reader reader = new Op15Reader(frame);
                for (Op15Listener listener : listenersOp15) {
                    listener.handle(reader);
                }
                return;
            }
            // The first opcode whose reader also goes to children. Trace with listenersOp34 empty:
            // an Op34Reader is built, the loop is skipped, and children.handle still receives it.
            // Children is therefore reached even when nothing is registered for this opcode.
            case 34: {
                Op34Reader reader = new Op34Reader(frame);
                for (Op34Listener listener : listenersOp34) {
                    listener.handle(reader);
                }
                // Comes after the loop, so children receives the reader only once every listener
                // has finished with it. If a listener throws, this call does not happen for that
                // frame.
                children.handle(reader);
                return;
            }
            case 18: {
                Op18Reader reader = new Op18Reader(frame);
                for (Op18Listener listener : listenersOp18) {
                    listener.handle(reader);
                }
                // Same pattern as opcode 34, with an Op18Reader. Moving this call above the loop
                // would let children act on the reader before any listener sees it.
                children.handle(reader);
                return;
            }
            case 19: {
                Op19Reader reader = new Op19Reader(frame);
                for (Op19Listener listener : listenersOp19) {
                    listener.handle(reader);
                }
                children.handle(reader);
                return;
            }
            // The opcodes routed to children are 18, 19, 21, 34, 101 and 142. They are not a
            // contiguous range, so membership is decided only by which cases contain this call.
            case 101: {
                Op101Reader reader = new Op101Reader(frame);
                for (Op101Listener listener : listenersOp101) {
                    listener.handle(reader);
                }
                children.handle(reader);
                return;
            }
            // The only case that routes to write instead of children. The reader still reaches
            // listenersOp20 first.
            case 20: {
                Op20Reader reader = new Op20Reader(frame);
                for (Op20Listener listener : listenersOp20) {
                    listener.handle(reader);
                }
                // Resolved by static type, so BufferPool must offer a handle method that accepts
                // Op20Reader. No other opcode reaches write.
                write.handle(reader);
                return;
            }
            case 21: {
                Op21Reader reader = new Op21Reader(frame);
                for (Op21Listener listener : listenersOp21) {
                    listener.handle(reader);
                }
                children.handle(reader);
                return;
            }
            // From here to the end, only opcode 142 forwards to children. Every other case
            // delivers to its listener list and returns.
            case 23: {
                Op23Reader reader = new Op23Reader(frame);
                for (Op23Listener listener : listenersOp23) {
                    listener.handle(reader);
                }
                return;
            }
            case 72: {
                Op72Reader reader = new Op72Reader(frame);
                for (Op72Listener listener : listenersOp72) {
                    listener.handle(reader);
                }
                return;
            }
            case 78: {
                Op78Reader reader = new Op78Reader(frame);
                for (Op78Listener listener : listenersOp78) {
                    listener.handle(reader);
                }
                return;
            }
            case 128: {
                Op128Reader reader = new Op128Reader(frame);
                for (Op128Listener listener : listenersOp128) {
                    listener.handle(reader);
                }
                return;
            }
            case 129: {
                Op129Reader reader = new Op129Reader(frame);
                for (Op129Listener listener : listenersOp129) {
                    listener.handle(reader);
                }
                return;
            }
            // Each loop reads its list directly, without copying it or taking a lock. Registration
            // from another thread while frames are being dispatched is therefore not coordinated
            // by this class.
            case 160: {
                Op160Reader reader = new Op160Reader(frame);
                for (Op160Listener listener : listenersOp160) {
                    listener.handle(reader);
                }
                return;
            }
            case 161: {
                Op161Reader reader = new Op161Reader(frame);
                for (Op161Listener listener : listenersOp161) {
                    listener.handle(reader);
                }
                return;
            }
            case 164: {
                Op164Reader reader = new Op164Reader(frame);
                for (Op164Listener listener : listenersOp164) {
                    listener.handle(reader);
                }
                return;
            }
            case 165: {
                Op165Reader reader = new Op165Reader(frame);
                for (Op165Listener listener : listenersOp165) {
                    listener.handle(reader);
                }
                return;
            }
            // Adding an opcode takes a listener list field plus a case that builds the matching
            // reader and loops over that list. Defining a list or a listener type alone routes
            // nothing to it.
            case 208: {
                Op208Reader reader = new Op208Reader(frame);
                for (Op208Listener listener : listenersOp208) {
                    listener.handle(reader);
                }
                return;
            }
            case 209: {
                Op209Reader reader = new Op209Reader(frame);
                for (Op209Listener listener : listenersOp209) {
                    listener.handle(reader);
                }
                return;
            }
            case 167: {
                Op167Reader reader = new Op167Reader(frame);
                for (Op167Listener listener : listenersOp167) {
                    listener.handle(reader);
                }
                return;
            }
            case 210: {
                Op210Reader reader = new Op210Reader(frame);
                for (Op210Listener listener : listenersOp210) {
                    listener.handle(reader);
                }
                return;
            }
            case 169: {
                Op169Reader reader = new Op169Reader(frame);
                for (Op169Listener listener : listenersOp169) {
                    listener.handle(reader);
                }
                return;
            }
            case 174: {
                Op174Reader reader = new Op174Reader(frame);
                for (Op174Listener listener : listenersOp174) {
                    listener.handle(reader);
                }
                return;
            }
            case 177: {
                Op177Reader reader = new Op177Reader(frame);
                for (Op177Listener listener : listenersOp177) {
                    listener.handle(reader);
                }
                return;
            }
            case 178: {
                Op178Reader reader = new Op178Reader(frame);
                for (Op178Listener listener : listenersOp178) {
                    listener.handle(reader);
                }
                return;
            }
            case 184: {
                Op184Reader reader = new Op184Reader(frame);
                for (Op184Listener listener : listenersOp184) {
                    listener.handle(reader);
                }
                return;
            }
            case 185: {
                Op185Reader reader = new Op185Reader(frame);
                for (Op185Listener listener : listenersOp185) {
                    listener.handle(reader);
                }
                return;
            }
            case 186: {
                Op186Reader reader = new Op186Reader(frame);
                for (Op186Listener listener : listenersOp186) {
                    listener.handle(reader);
                }
                return;
            }
            case 187: {
                Op187Reader reader = new Op187Reader(frame);
                for (Op187Listener listener : listenersOp187) {
                    listener.handle(reader);
                }
                return;
            }
            case 225: {
                Op225Reader reader = new Op225Reader(frame);
                for (Op225Listener listener : listenersOp225) {
                    listener.handle(reader);
                }
                return;
            }
            case 285: {
                Op285Reader reader = new Op285Reader(frame);
                for (Op285Listener listener : listenersOp285) {
                    listener.handle(reader);
                }
                return;
            }
            case 31: {
                Op31Reader reader = new Op31Reader(frame);
                for (Op31Listener listener : listenersOp31) {
                    listener.handle(reader);
                }
                return;
            }
            case 32: {
                Op32Reader reader = new Op32Reader(frame);
                for (Op32Listener listener : listenersOp32) {
                    listener.handle(reader);
                }
                return;
            }
            case 148: {
                Op148Reader reader = new Op148Reader(frame);
                for (Op148Listener listener : listenersOp148) {
                    listener.handle(reader);
                }
                return;
            }
            case 149: {
                Op149Reader reader = new Op149Reader(frame);
                for (Op149Listener listener : listenersOp149) {
                    listener.handle(reader);
                }
                return;
            }
            case 150: {
                Op150Reader reader = new Op150Reader(frame);
                for (Op150Listener listener : listenersOp150) {
                    listener.handle(reader);
                }
                return;
            }
            // Like opcodes 34, 18, 19, 101 and 21, this case hands the Op142Reader to children
            // after listenersOp142. It is the last case in the switch that does so.
            case 142: {
                Op142Reader reader = new Op142Reader(frame);
                for (Op142Listener listener : listenersOp142) {
                    listener.handle(reader);
                }
                children.handle(reader);
                return;
            }
            case 151: {
                Op151Reader reader = new Op151Reader(frame);
                for (Op151Listener listener : listenersOp151) {
                    listener.handle(reader);
                }
                return;
            }
            // The reader is created with new just above, so each listener in listenersOp26
            // receives a non-null argument. Listeners of any opcode need no null check on the
            // reader passed to them.
            case 26: {
                Op26Reader reader = new Op26Reader(frame);
                for (Op26Listener listener : listenersOp26) {
                    listener.handle(reader);
                }
                return;
            }
            case 158: {
                Op158Reader reader = new Op158Reader(frame);
                for (Op158Listener listener : listenersOp158) {
                    listener.handle(reader);
                }
                return;
            }
            case 27: {
                Op27Reader reader = new Op27Reader(frame);
                for (Op27Listener listener : listenersOp27) {
                    listener.handle(reader);
                }
                return;
            }
            case 264: {
                Op264Reader reader = new Op264Reader(frame);
                for (Op264Listener listener : listenersOp264) {
                    listener.handle(reader);
                }
                return;
            }
            case 28: {
                Op28Reader reader = new Op28Reader(frame);
                for (Op28Listener listener : listenersOp28) {
                    listener.handle(reader);
                }
                return;
            }
            case 33: {
                Op33Reader reader = new Op33Reader(frame);
                for (Op33Listener listener : listenersOp33) {
                    listener.handle(reader);
                }
                return;
            }
            case 30: {
                Op30Reader reader = new Op30Reader(frame);
                for (Op30Listener listener : listenersOp30) {
                    listener.handle(reader);
                }
                return;
            }
            case 51: {
                Op51Reader reader = new Op51Reader(frame);
                for (Op51Listener listener : listenersOp51) {
                    listener.handle(reader);
                }
                return;
            }
            case 103: {
                Op103Reader reader = new Op103Reader(frame);
                for (Op103Listener listener : listenersOp103) {
                    listener.handle(reader);
                }
                return;
            }
            case 55: {
                Op55Reader reader = new Op55Reader(frame);
                for (Op55Listener listener : listenersOp55) {
                    listener.handle(reader);
                }
                return;
            }
            case 132: {
                Op132Reader reader = new Op132Reader(frame);
                for (Op132Listener listener : listenersOp132) {
                    listener.handle(reader);
                }
                return;
            }
            case 227: {
                Op227Reader reader = new Op227Reader(frame);
                for (Op227Listener listener : listenersOp227) {
                    listener.handle(reader);
                }
                return;
            }
            case 145: {
                Op145Reader reader = new Op145Reader(frame);
                for (Op145Listener listener : listenersOp145) {
                    listener.handle(reader);
                }
                return;
            }
            // Opcode 82 appears ahead of 80 and 81. Case order affects only readability, never
            // which case a frame matches.
            case 82: {
                Op82Reader reader = new Op82Reader(frame);
                for (Op82Listener listener : listenersOp82) {
                    listener.handle(reader);
                }
                return;
            }
            case 80: {
                Op80Reader reader = new Op80Reader(frame);
                for (Op80Listener listener : listenersOp80) {
                    listener.handle(reader);
                }
                return;
            }
            case 81: {
                Op81Reader reader = new Op81Reader(frame);
                for (Op81Listener listener : listenersOp81) {
                    listener.handle(reader);
                }
                return;
            }
            case 200: {
                Op200Reader reader = new Op200Reader(frame);
                for (Op200Listener listener : listenersOp200) {
                    listener.handle(reader);
                }
                return;
            }
            case 201: {
                Op201Reader reader = new Op201Reader(frame);
                for (Op201Listener listener : listenersOp201) {
                    listener.handle(reader);
                }
                return;
            }
            case 202: {
                Op202Reader reader = new Op202Reader(frame);
                for (Op202Listener listener : listenersOp202) {
                    listener.handle(reader);
                }
                return;
            }
            case 206: {
                Op206Reader reader = new Op206Reader(frame);
                for (Op206Listener listener : listenersOp206) {
                    listener.handle(reader);
                }
                return;
            }
            case 207: {
                Op207Reader reader = new Op207Reader(frame);
                for (Op207Listener listener : listenersOp207) {
                    listener.handle(reader);
                }
                return;
            }
            // Like every listener-only case, this sends nothing to children or write. The reader
            // exists only for the duration of this block unless a listener keeps a reference to
            // it.
            case 268: {
                Op268Reader reader = new Op268Reader(frame);
                for (Op268Listener listener : listenersOp268) {
                    listener.handle(reader);
                }
                return;
            }
            // Highest opcode handled. A frame with 318, or any other value without a label,
            // matches no case and ends the method having reached only the handlers, with no reader
            // built.
            case 317: {
                Op317Reader reader = new Op317Reader(frame);
                for (Op317Listener listener : listenersOp317) {
                    listener.handle(reader);
                }
                return;
            }
            case 105: {
                Op105Reader reader = new Op105Reader(frame);
                for (Op105Listener listener : listenersOp105) {
                    listener.handle(reader);
                }
                // The final case's return. Nothing follows the switch, so a matched frame and an
                // unmatched one both finish handle with no further work.
                return;
            }
        }
    }

    /**
     * Hands the same Sink object to each writer in insertion order and writes nothing itself. The
     * listeners, children and write take no part here unless one of them has also been added to
     * writers.
     */
    @Override
    public void writeTo(Sink sink) {
        // If a writer throws, the writers after it are not called, while those before it have
        // already run. Calling writeTo again repeats every write from the beginning of the list.
        for (Writer writer : writers) {
            writer.writeTo(sink);
        }
    }
}
