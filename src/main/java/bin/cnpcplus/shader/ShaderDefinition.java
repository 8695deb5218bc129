/*
 * Builds a shader descriptor from a JSON object and throws IllegalArgumentException from the
 * constructor on any bad field. The constructor reads the scalar settings first, then turns each
 * uniform entry into a Parameter and checks its defaults, and finally collects the samplers.
 * Resource ids go through resource(), and uniform sizes come from length(). The public
 * validate(String, float[]) checks any later values against the same min, max and type rules used
 * for the defaults.
 */
package bin.cnpcplus.shader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;

/** Validated shader descriptor parsed from JSON. */
public final class ShaderDefinition {
    public final String id;
    public final String type;
    public final String description;
    public final String shaderResource;
    public final boolean remote;
    public final boolean multiple;
    public final boolean loop;
    /**
     * Either -1 or a value from 1 to 1,000,000; 200 when absent.
     */
    public final int duration;
    public final int priority;
    /**
     * Keyed by uniform name in declaration order, so the name arrays keep the JSON order.
     */
    public final Map<String, Parameter> uniforms = new LinkedHashMap<>();
    public final Map<String, String> samplers = new LinkedHashMap<>();
    public final JsonObject json;
    /**
     * Stays null unless a vec3 uniform named WorldPosition is declared.
     */
    public final Vec3d defaultWorldPosition;

    public ShaderDefinition(String id, JsonObject source) {
        this.id = resource(id);
        // Re-parsing the serialized source gives an independent tree, so later changes to the
        // caller's object do not reach this copy.
        this.json = new JsonParser().parse(source.toString()).getAsJsonObject();
        this.type = source.get("type").getAsString();
        this.shaderResource = resource(source.get("shaderResource").getAsString());
        if (!type.equals("POST") && !type.equals("RENDER")) {
            throw new IllegalArgumentException("Shader type must be POST or RENDER");
        }
        // Falls back to the raw id argument, not the namespaced this.id; "foo" gives an id of
        // "minecraft:foo" but a description of "foo".
        description = source.has("description") ? source.get("description").getAsString() : id;
        remote = source.has("remote") && source.get("remote").getAsBoolean();
        multiple = source.has("supportsMultipleInstances") && source.get("supportsMultipleInstances").getAsBoolean();
        loop = source.has("supportsLoop") && source.get("supportsLoop").getAsBoolean();
        duration = source.has("defaultDuration") ? source.get("defaultDuration").getAsInt() : 200;
        priority = source.has("priority") ? source.get("priority").getAsInt() : 0;
        // Priority is widened before Math.abs because Math.abs(Integer.MIN_VALUE) is still
        // negative and would pass the bound.
        if ((duration != -1 && (duration < 1 || duration > 1_000_000)) || Math.abs((long) priority) > 1_000_000L) {
            throw new IllegalArgumentException("Invalid duration/priority");
        }
        Vec3d parsedWorldPosition = null;
        // A missing uniforms key iterates an empty array, leaving no uniforms.
        for (JsonElement element : source.has("uniforms") ? source.getAsJsonArray("uniforms") : new JsonArray()) {
            JsonObject object = element.getAsJsonObject();
            String parameterName = object.get("name").getAsString();
            String parameterType = object.get("type").getAsString();
            // An unknown type throws here, before the default is read.
            int length = length(parameterType);
            JsonElement value = object.get("default");
            float[] defaults = new float[length];
            // An array default must match the component count exactly, so a vec3 needs three
            // numbers.
            if (value.isJsonArray()) {
                if (value.getAsJsonArray().size() != length) {
                    throw new IllegalArgumentException("Wrong default length: " + parameterName);
                }
                for (int i = 0; i < length; i++) defaults[i] = value.getAsJsonArray().get(i).getAsFloat();
            } else {
                if (length != 1) throw new IllegalArgumentException("Vector default required: " + parameterName);
                // For bool, JSON true or false becomes 1 or 0. Any other scalar is read as a
                // number and range-checked later.
                defaults[0] = parameterType.equals("bool") && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()
                        ? value.getAsBoolean() ? 1 : 0 : value.getAsFloat();
            }
            // Without explicit bounds, values are limited to ±1,000,000.
            float min = object.has("min") ? object.get("min").getAsFloat() : -1e6f;
            float max = object.has("max") ? object.get("max").getAsFloat() : 1e6f;
            if (!parameterName.matches("[A-Za-z_][A-Za-z0-9_]*") || uniforms.containsKey(parameterName)
                    || !Float.isFinite(min) || !Float.isFinite(max) || min > max) {
                throw new IllegalArgumentException("Invalid/duplicate parameter: " + parameterName);
            }
            // The entry must be stored before validate runs, because validate looks its metadata
            // up in uniforms.
            uniforms.put(parameterName, new Parameter(parameterType, defaults, min, max));
            validate(parameterName, defaults);
            if (parameterName.equals("WorldPosition") && parameterType.equals("vec3")) {
                // The value here is always an array, since a scalar default for a three-component
                // type already threw above.
                JsonArray coordinates = value.getAsJsonArray();
                parsedWorldPosition = new Vec3d(coordinates.get(0).getAsDouble(),
                        coordinates.get(1).getAsDouble(), coordinates.get(2).getAsDouble());
            }
        }
        defaultWorldPosition = parsedWorldPosition;
        // The count is checked only after every entry has been parsed, so a bad entry reports its
        // own error first.
        if (uniforms.size() > 64) throw new IllegalArgumentException("At most 64 uniforms");
        for (JsonElement element : source.has("samplers") ? source.getAsJsonArray("samplers") : new JsonArray()) {
            JsonObject object = element.getAsJsonObject();
            // A repeated sampler name replaces the earlier texture and counts once toward the
            // limit.
            samplers.put(object.get("name").getAsString(), resource(object.get("default").getAsString()));
        }
        // RENDER shaders may bind at most 6 samplers and POST shaders at most 8.
        if (samplers.size() > (type.equals("RENDER") ? 6 : 8)) {
            throw new IllegalArgumentException("Shader exceeds available texture units");
        }
    }

    public static String resource(String raw) {
        // Accepts an optional lowercase namespace followed by a path. Names longer than 256
        // characters or containing ".." are rejected.
        if (raw == null || raw.length() > 256 || !raw.matches("(?:[a-z0-9_.-]+:)?[a-z0-9_./-]+")
                || raw.contains("..")) {
            throw new IllegalArgumentException("Invalid shader resource ID: " + raw);
        }
        // Normalizes to namespace:path, so "textures/a.png" becomes "minecraft:textures/a.png".
        return new ResourceLocation(raw).toString();
    }

    /**
     * Maps a uniform type to its float count, for example 16 for matrix4.
     */
    public static int length(String type) {
        switch (type) {
            case "float":
            case "int":
            case "bool":
                return 1;
            case "vec2":
                return 2;
            case "vec3":
                return 3;
            case "vec4":
                return 4;
            case "matrix4":
                return 16;
            default:
                throw new IllegalArgumentException("Unsupported uniform type: " + type);
        }
    }

    public void validate(String parameter, float[] values) {
        Parameter meta = uniforms.get(parameter);
        if (meta == null) throw new IllegalArgumentException(id + ": unknown uniform " + parameter);
        if (values.length != length(meta.type)) throw new IllegalArgumentException(id + ": wrong length for " + parameter);
        for (float value : values) {
            // Every component must be finite and inside the parameter's inclusive min and max.
            if (!Float.isFinite(value) || value < meta.min || value > meta.max)
                throw new IllegalArgumentException(id + ": out of range " + parameter);
            // int and bool values must be whole numbers, so 2.5 fails here.
            if ((meta.type.equals("int") || meta.type.equals("bool")) && value != Math.rint(value))
                throw new IllegalArgumentException(id + ": integer required " + parameter);
            // For bool, only 0 and 1 pass; a value of 2 passes the whole-number check but fails
            // here.
            if (meta.type.equals("bool") && value != 0 && value != 1)
                throw new IllegalArgumentException(id + ": boolean required " + parameter);
        }
    }

    public String getId() { return id; }
    public String getType() { return type; }
    public String getDescription() { return description; }
    public String[] getUniformNames() { return uniforms.keySet().toArray(new String[0]); }
    public String[] getSamplerNames() { return samplers.keySet().toArray(new String[0]); }
    public boolean supports(String capability) {
        switch (capability) {
            case "remote": return remote;
            case "multipleInstances": return multiple;
            case "loop": return loop;
            // Fading is reported whenever an Opacity uniform exists. Any unrecognized capability
            // name gives false.
            case "fade": return uniforms.containsKey("Opacity");
            default: return false;
        }
    }

    public boolean validate() {
        return true;
    }


    /** Numeric metadata for a validated shader uniform. */
    public static final class Parameter {
        final String type;
        final float[] defaults;
        final float min;
        final float max;
        Parameter(String type, float[] defaults, float min, float max) {
            this.type = type; this.defaults = defaults; this.min = min; this.max = max;
        }
        public String type() { return type; }
        /**
         * Returns a copy, so callers cannot change the stored defaults through it.
         */
        public float[] defaults() { return defaults.clone(); }
        public float min() { return min; }
        public float max() { return max; }
    }
}
