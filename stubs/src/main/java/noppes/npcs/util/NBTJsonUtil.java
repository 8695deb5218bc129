// Stand-in for the host class noppes.npcs.util.NBTJsonUtil, written from this project's calls, not the host's code.
package noppes.npcs.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTPrimitive;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagByteArray;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.nbt.NBTTagLongArray;
import net.minecraft.nbt.NBTTagShort;
import net.minecraft.nbt.NBTTagString;

/**
 * NBT as JSON text. Compounds are objects and lists are arrays; numbers carry a type suffix
 * (b byte, s short, L long, f float, d double, none for int) and arrays of bytes, ints and longs
 * start with "B;", "I;" or "L;".
 */
public class NBTJsonUtil {
    public static NBTTagCompound LoadFile(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return Convert(text);
    }

    public static void SaveFile(File file, NBTTagCompound compound) throws IOException {
        StringBuilder out = new StringBuilder();
        write(out, compound, "");
        out.append('\n');
        File temp = new File(file.getPath() + "_new");
        Files.write(temp.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        Files.deleteIfExists(file.toPath());
        if (!temp.renameTo(file)) throw new IOException("Cannot write " + file);
    }

    public static NBTTagCompound Convert(String json) throws IOException {
        Reader reader = new Reader(json);
        NBTBase value = reader.value();
        reader.skip();
        if (!(value instanceof NBTTagCompound) || reader.pos < json.length()) throw new IOException("Not a JSON object at " + reader.pos);
        return (NBTTagCompound) value;
    }

    private static void write(StringBuilder out, NBTBase tag, String indent) {
        String inner = indent + "  ";
        if (tag instanceof NBTTagCompound) {
            NBTTagCompound compound = (NBTTagCompound) tag;
            out.append('{');
            boolean first = true;
            for (String key : new java.util.TreeSet<>(compound.func_150296_c())) {
                out.append(first ? "\n" : ",\n").append(inner);
                quote(out, key);
                out.append(": ");
                write(out, compound.func_74781_a(key), inner);
                first = false;
            }
            out.append(first ? "}" : "\n" + indent + "}");
        } else if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            out.append('[');
            for (int i = 0; i < list.func_74745_c(); i++) {
                out.append(i == 0 ? "\n" : ",\n").append(inner);
                write(out, list.func_179238_g(i), inner);
            }
            out.append(list.func_74745_c() == 0 ? "]" : "\n" + indent + "]");
        } else if (tag instanceof NBTTagString) {
            quote(out, ((NBTTagString) tag).func_150285_a_());
        } else if (tag instanceof NBTTagByteArray) {
            out.append("[B;");
            byte[] data = ((NBTTagByteArray) tag).func_150292_c();
            for (int i = 0; i < data.length; i++) out.append(i == 0 ? "" : ",").append(data[i]);
            out.append(']');
        } else if (tag instanceof NBTTagIntArray) {
            out.append("[I;");
            int[] data = ((NBTTagIntArray) tag).func_150302_c();
            for (int i = 0; i < data.length; i++) out.append(i == 0 ? "" : ",").append(data[i]);
            out.append(']');
        } else if (tag instanceof NBTTagLongArray) {
            out.append("[L;");
            long[] data = ((NBTTagLongArray) tag).get();
            for (int i = 0; i < data.length; i++) out.append(i == 0 ? "" : ",").append(data[i]);
            out.append(']');
        } else if (tag instanceof NBTTagByte) {
            out.append(((NBTPrimitive) tag).func_150290_f()).append('b');
        } else if (tag instanceof NBTTagShort) {
            out.append(((NBTPrimitive) tag).func_150289_e()).append('s');
        } else if (tag instanceof NBTTagInt) {
            out.append(((NBTPrimitive) tag).func_150287_d());
        } else if (tag instanceof NBTTagLong) {
            out.append(((NBTPrimitive) tag).func_150291_c()).append('L');
        } else if (tag instanceof NBTTagFloat) {
            out.append(((NBTPrimitive) tag).func_150288_h()).append('f');
        } else if (tag instanceof NBTTagDouble) {
            out.append(((NBTPrimitive) tag).func_150286_g()).append('d');
        }
    }

    private static void quote(StringBuilder out, String text) {
        out.append('"');
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c == '\n') out.append("\\n");
            else if (c == '\r') out.append("\\r");
            else if (c == '\t') out.append("\\t");
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        out.append('"');
    }

    private static class Reader {
        final String text;
        int pos = 0;

        Reader(String text) {
            this.text = text;
        }

        void skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        IOException error(String what) {
            return new IOException(what + " at " + pos);
        }

        char peek() throws IOException {
            skip();
            if (pos >= text.length()) throw error("Unexpected end");
            return text.charAt(pos);
        }

        void expect(char c) throws IOException {
            if (peek() != c) throw error("Expected '" + c + "'");
            pos++;
        }

        NBTBase value() throws IOException {
            char c = peek();
            if (c == '{') return compound();
            if (c == '[') return list();
            if (c == '"') return new NBTTagString(string());
            return number();
        }

        NBTTagCompound compound() throws IOException {
            expect('{');
            NBTTagCompound compound = new NBTTagCompound();
            if (peek() == '}') {
                pos++;
                return compound;
            }
            while (true) {
                String key = string();
                expect(':');
                compound.func_74782_a(key, value());
                char c = peek();
                pos++;
                if (c == '}') return compound;
                if (c != ',') throw error("Expected ',' or '}'");
            }
        }

        NBTBase list() throws IOException {
            expect('[');
            skip();
            if (pos + 1 < text.length() && text.charAt(pos + 1) == ';' && "BIL".indexOf(text.charAt(pos)) >= 0) {
                char type = text.charAt(pos);
                pos += 2;
                List<Long> values = new ArrayList<>();
                if (peek() != ']') {
                    while (true) {
                        skip();
                        int start = pos;
                        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '-')) pos++;
                        try {
                            values.add(Long.parseLong(text.substring(start, pos)));
                        } catch (NumberFormatException e) {
                            throw error("Bad number");
                        }
                        if (peek() == ']') break;
                        expect(',');
                    }
                }
                pos++;
                if (type == 'B') {
                    byte[] data = new byte[values.size()];
                    for (int i = 0; i < data.length; i++) data[i] = values.get(i).byteValue();
                    return new NBTTagByteArray(data);
                }
                if (type == 'I') {
                    int[] data = new int[values.size()];
                    for (int i = 0; i < data.length; i++) data[i] = values.get(i).intValue();
                    return new NBTTagIntArray(data);
                }
                long[] data = new long[values.size()];
                for (int i = 0; i < data.length; i++) data[i] = values.get(i);
                return new NBTTagLongArray(data);
            }
            NBTTagList list = new NBTTagList();
            if (peek() == ']') {
                pos++;
                return list;
            }
            while (true) {
                list.func_74742_a(value());
                char c = peek();
                pos++;
                if (c == ']') return list;
                if (c != ',') throw error("Expected ',' or ']'");
            }
        }

        String string() throws IOException {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (pos < text.length()) {
                char c = text.charAt(pos++);
                if (c == '"') return out.toString();
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                if (pos >= text.length()) break;
                char e = text.charAt(pos++);
                if (e == 'n') out.append('\n');
                else if (e == 'r') out.append('\r');
                else if (e == 't') out.append('\t');
                else if (e == 'b') out.append('\b');
                else if (e == 'f') out.append('\f');
                else if (e == 'u' && pos + 4 <= text.length()) {
                    out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    pos += 4;
                } else out.append(e);
            }
            throw error("Unclosed string");
        }

        NBTBase number() throws IOException {
            int start = pos;
            while (pos < text.length() && "-+.0123456789eE".indexOf(text.charAt(pos)) >= 0) pos++;
            String digits = text.substring(start, pos);
            char suffix = pos < text.length() ? Character.toLowerCase(text.charAt(pos)) : ' ';
            try {
                if (suffix == 'b') {
                    pos++;
                    return new NBTTagByte(Byte.parseByte(digits));
                }
                if (suffix == 's') {
                    pos++;
                    return new NBTTagShort(Short.parseShort(digits));
                }
                if (suffix == 'l') {
                    pos++;
                    return new NBTTagLong(Long.parseLong(digits));
                }
                if (suffix == 'f') {
                    pos++;
                    return new NBTTagFloat(Float.parseFloat(digits));
                }
                if (suffix == 'd') {
                    pos++;
                    return new NBTTagDouble(Double.parseDouble(digits));
                }
                if (digits.contains(".") || digits.contains("e") || digits.contains("E")) return new NBTTagDouble(Double.parseDouble(digits));
                return new NBTTagInt(Integer.parseInt(digits));
            } catch (NumberFormatException e) {
                throw error("Bad value '" + digits + "'");
            }
        }
    }
}
