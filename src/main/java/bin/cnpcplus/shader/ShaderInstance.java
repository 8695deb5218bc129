/*
 * Holds the live state of one shader applied to a target: timing, playback state, uniform values,
 * sampler textures and running uniform animations. Script-facing setters validate input and then
 * call changed() so an attached controller hears about every mutation. tick() is the per-tick
 * driver: it advances time by speed, writes animated uniform values, counts down a stop fade and
 * wraps or ends finite durations. save() and read() round-trip the whole instance through NBT,
 * with read() re-running the same range checks as the setters.
 */
package bin.cnpcplus.shader;

import bin.cnpcplus.CnpcPlus;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.Vec3d;

import noppes.npcs.api.entity.IEntity;

public final class ShaderInstance {
public final UUID token;
public final ShaderDefinition definition;
public final String target;
public ShaderController controller;
/**
 * State is one of the string names accepted by read(); error keeps the message of the most recent
 * failed uniform or type check.
 */
public String state = "LOADING", error = "";
/**
 * stopping is -1 until stop() is called, then counts real ticks of the fade-out; duration -1 means
 * unlimited, and time advances by speed each tick.
 */
public int duration, fadeIn, fadeOut, priority, stopping = -1; public float speed = 1f, time; public boolean loop; public UUID followEntity;
public final Map<String, float[]> uniforms = new LinkedHashMap<>();
public final Map<String, String> textures = new LinkedHashMap<>();
public final Map<String, Animation> animations = new LinkedHashMap<>();
/**
 * Stays null unless the definition supplies a default world position; when set, it keeps
 * WorldPosition in double precision beside the float uniform copy.
 */
private Vec3d worldPosition;
/**
 * Every uniform starts at its declared default and every sampler at its declared texture.
 */
public ShaderInstance(UUID token, ShaderDefinition definition, String target) { this.token=token; this.definition=definition; this.target=target; duration=definition.duration; priority=definition.priority; definition.uniforms.forEach((key,parameter) -> uniforms.put(key, parameter.defaults())); textures.putAll(definition.samplers); worldPosition=definition.defaultWorldPosition; }
private void changed() { if(controller!=null) controller.changed(this); }
/**
 * Stores only the UUID of the underlying Minecraft entity, not the entity itself.
 */
public void follow(IEntity entity) { followEntity = entity.getMCEntity().func_110124_au(); changed(); }
public String getId() { return definition.id; } public String getState() { return state; } public String getError() { return error; }
/**
 * LOADING, READY, PLAYING, PAUSED and STOPPING all count as active.
 */
public boolean isActive() { return !state.equals("STOPPED") && !state.equals("ERROR"); }
public boolean isPaused() { return state.equals("PAUSED"); }
/**
 * Animations are dropped so uniforms freeze at their last ticked values; with no fade-out the
 * instance stops at once, otherwise tick() counts stopping up to fadeOut.
 */
public boolean stop() { if(!isActive()) return false; stopping = 0; animations.clear(); state = fadeOut==0 ? "STOPPED" : "STOPPING"; changed(); return true; }
public boolean pause() { if(!isActive() || isPaused()) return false; state="PAUSED"; changed(); return true; }
/**
 * A pause taken during a fade-out resumes into STOPPING, because stopping stays at or above 0.
 */
public boolean resume() { if(!isPaused()) return false; state = stopping>=0 ? "STOPPING" : "PLAYING"; changed(); return true; }
/**
 * Remaining time truncates the float time, e.g. duration 100 and time 37.6 give 100 - 37 = 63.
 */
public void setDuration(int value) { if(value != -1 && (value < 1 || value > 1000000)) throw new IllegalArgumentException("Duration must be -1 or 1..1000000 ticks"); duration=value; changed(); } public int getDuration() { return duration; } public int getRemainingTime() { return duration==-1 ? -1 : Math.max(0, duration-(int)time); }
public void setPriority(int value) { if(Math.abs((long)value)>1_000_000L) throw new IllegalArgumentException("Priority out of range"); priority=value; changed(); } public int getPriority() { return priority; }
public void setSpeed(float value) { if(!Float.isFinite(value) || value<0 || value>100) throw new IllegalArgumentException("Speed must be 0..100"); speed=value; changed(); } public float getSpeed() { return speed; }
public void setTime(float value) { if(!Float.isFinite(value) || value<0 || value>1_000_000) throw new IllegalArgumentException("Time out of range"); time=value; changed(); } public float getTime() { return time; }
/**
 * An unlimited duration reports 0; duration 200 at time 50 gives 0.25.
 */
public float getProgress() { return duration<0 ? 0f : Math.min(1f,time/duration); }
public void setFadeIn(int value) { if(value<0 || value>1_000_000) throw new IllegalArgumentException("Invalid fade"); fadeIn=value; changed(); }
public void setFadeOut(int value) { if(value<0 || value>1_000_000) throw new IllegalArgumentException("Invalid fade"); fadeOut=value; changed(); }
public ShaderDefinition getDefinition() { return definition; }
public boolean hasUniform(String name) { return uniforms.containsKey(name); }
/**
 * A one-component uniform comes back as a Float, and longer ones as a copy, so callers cannot edit
 * the stored array.
 */
public Object getUniform(String name) { float[] values = uniforms.get(name); return values==null ? null : values.length==1 ? values[0] : values.clone(); }
public String[] getUniformNames() { return definition.getUniformNames(); }
public String getUniformType(String name) { ShaderDefinition.Parameter p=definition.uniforms.get(name); return p==null ? "" : p.type(); }
public Object getDefaultUniform(String name) { ShaderDefinition.Parameter p=definition.uniforms.get(name); return p==null ? null : p.defaults(); }
/**
 * Errors are caught, logged and stored in error, so scripts get false rather than an exception. A
 * single value must be a Boolean exactly when the uniform is declared bool; arrays skip that
 * check. WorldPosition takes its first three doubles before float narrowing, and any running
 * animation on the uniform is cancelled.
 */
public boolean setUniform(String name, Object value) { try { double[] precise = numericValues(value); float[] values = floats(precise); if(getUniformType(name).equals("bool")!=value instanceof Boolean && values.length == 1) throw new IllegalArgumentException("Boolean uniform type mismatch"); definition.validate(name, values); if(worldPosition!=null && name.equals("WorldPosition")) worldPosition=new Vec3d(precise[0],precise[1],precise[2]); uniforms.put(name, values); animations.remove(name); changed(); return true; } catch(IllegalArgumentException e) { error=e.getMessage(); CnpcPlus.LOGGER.error("[shader] {} {}", getId(), error); return false; } }
/**
 * Rejects a value unless the declared type matches exactly, then defers to setUniform for
 * conversion and range validation.
 */
private boolean typed(String name, String type, Object value) { if(!getUniformType(name).equals(type)) { error="Uniform type mismatch: "+name+" expected "+type; CnpcPlus.LOGGER.error("[shader] {} {}", getId(), error); return false; } return setUniform(name,value); }
public boolean setInt(String name, int value) { return typed(name,"int",value); } public boolean setFloat(String name, float value) { return typed(name,"float",value); } public boolean setBool(String name, boolean value) { return typed(name,"bool",value); }
public boolean setVec2(String name, float x, float y) { return typed(name,"vec2",new float[]{x,y}); } public boolean setVec3(String name, float x, float y, float z) { return typed(name,"vec3",new float[]{x,y,z}); } public boolean setVec4(String name, float x, float y, float z, float w) { return typed(name,"vec4",new float[]{x,y,z,w}); }
/**
 * setVector applies no declared-type check, so any shape that validate() accepts passes.
 */
public boolean setVector(String name, Object value) { return setUniform(name,value); } public boolean setMatrix4(String name, Object value) { return typed(name,"matrix4",value); }
/**
 * Every entry is attempted even after a failure; the result is true only if all of them succeeded.
 */
public boolean setUniforms(Map<?, ?> values) { boolean ok=true; for(Map.Entry<?, ?> entry:values.entrySet()) ok&=setUniform(entry.getKey().toString(),entry.getValue()); return ok; }
/**
 * Unknown names return false and change nothing.
 */
public boolean resetUniform(String name) { ShaderDefinition.Parameter p=definition.uniforms.get(name); if(p==null) return false; uniforms.put(name,p.defaults()); animations.remove(name); if(name.equals("WorldPosition")) worldPosition=definition.defaultWorldPosition; changed(); return true; }
public void resetUniforms() { animations.clear(); worldPosition=definition.defaultWorldPosition; definition.uniforms.forEach((key,p)->uniforms.put(key,p.defaults())); changed(); }
public boolean hasTexture(String name) { return textures.containsKey(name); } public String getTexture(String name) { return textures.get(name); } public String[] getTextureNames() { return definition.getSamplerNames(); }
// History, diffuse, depth and (for render shaders) mask samplers are supplied by the pipeline and cannot be replaced
public boolean setTexture(String name, String value) { if(!hasTexture(name) || name.startsWith("HistorySampler") || name.equals("DiffuseSampler") || name.equals("DepthSampler") || (name.equals("MaskSampler") && definition.type.equals("RENDER"))) return false; textures.put(name, ShaderDefinition.resource(value)); changed(); return true; }
/**
 * Restores the texture declared by the definition for that sampler.
 */
public boolean resetTexture(String name) { if(!hasTexture(name)) return false; textures.put(name,definition.samplers.get(name)); changed(); return true; }
/**
 * Unlike setUniform, invalid input throws. Both endpoints are validated, int and bool uniforms are
 * refused, and the animation starts at the current time. The uniform jumps to the start value at
 * once. For WorldPosition the double endpoints are kept on the animation so positions interpolate
 * without float loss.
 */
public Animation animateUniform(String name, Object from, Object to, int duration, String easing) { double[] preciseFrom = numericValues(from), preciseTo = numericValues(to); float[] start = floats(preciseFrom), end = floats(preciseTo); definition.validate(name,start); definition.validate(name,end); if(getUniformType(name).equals("int") || getUniformType(name).equals("bool")) throw new IllegalArgumentException("Animate float/vector/matrix uniforms only"); if(duration<1 || duration>1_000_000 || !Arrays.asList("linear","easeIn","easeOut","easeInOut","smoothstep").contains(easing)) throw new IllegalArgumentException("Invalid animation duration/easing"); Animation animation=new Animation(start,end,duration,easing,time); if(worldPosition!=null && name.equals("WorldPosition")) { animation.preciseFrom = preciseFrom; animation.preciseTo = preciseTo; worldPosition=new Vec3d(preciseFrom[0],preciseFrom[1],preciseFrom[2]); } animations.put(name,animation); uniforms.put(name,start.clone()); changed(); return animation; }
/**
 * Freezes the double world position at its interpolated point for the current tick; the float
 * uniform keeps its last ticked value.
 */
public boolean cancelAnimation(String name) { Animation animation = animations.get(name); if(animation==null) return false; if(name.equals("WorldPosition") && animation.preciseFrom!=null) worldPosition = worldPosition(0f); animations.remove(name); changed(); return true; }
public boolean isAnimating(String name) { return animations.containsKey(name); } public Animation getAnimation(String name) { return animations.get(name); }
/**
 * Interpolates between ticks: linear from x=0 to x=10 over 20 ticks starting at 0, with time 5,
 * partialTicks 0.5 and speed 1, gives now 5.5, progress 0.275 and x=2.75. Without a precise
 * animation the stored position is returned.
 */
public Vec3d worldPosition(float partialTicks) { Animation animation = animations.get("WorldPosition"); if(animation==null || animation.preciseFrom==null) return worldPosition; float progress=animation.progress(time+(isPaused()?0:partialTicks*speed)); double[] from=animation.preciseFrom, to=animation.preciseTo; return new Vec3d(from[0]+(to[0]-from[0])*progress, from[1]+(to[1]-from[1])*progress, from[2]+(to[2]-from[2])*progress); }
/**
 * Fade-in uses scaled time: fadeIn 10 at now 5 gives 0.5. A stop fade counts real ticks, unscaled
 * by speed. Otherwise a finite, non-looping run fades over its last fadeOut ticks: duration 100,
 * fadeOut 20 and now 90 give 0.5, so 0.25 overall.
 */
public float opacity(float partialTicks) { float now = time+(isPaused()?0f:partialTicks*speed); float opacity = fadeIn==0 ? 1f : Math.min(1f,now/fadeIn); if(stopping>=0) opacity *= fadeOut==0 ? 0f : Math.max(0f,1f-(stopping+(isPaused()?0f:partialTicks))/fadeOut); else if(duration>0 && !loop && fadeOut>0) opacity *= Math.max(0f,Math.min(1f,(duration-now)/fadeOut)); return opacity; }
/**
 * Advances the instance by one tick.
 */
public void tick() {
// A STOPPING instance keeps ticking so its fade can finish.
if(!isActive() || isPaused()) return;
if(state.equals("LOADING") || state.equals("READY")) state="PLAYING";
// Position is recomputed before finished animations are removed, so the clamped final point is
// still reached.
time+=speed; worldPosition=worldPosition(0f);
// Each animation writes its value at the new time before its end check, so the final value always
// lands before removal.
for(Iterator<Map.Entry<String,Animation>> iterator=animations.entrySet().iterator();iterator.hasNext();) { Map.Entry<String,Animation> entry=iterator.next(); uniforms.put(entry.getKey(),entry.getValue().value(time)); if(time>=entry.getValue().start+entry.getValue().duration) iterator.remove(); }
// With fadeOut 5 the state becomes STOPPED on the fifth tick after stop().
if(stopping>=0 && ++stopping>=fadeOut) state="STOPPED";
// When looping, time wraps and every animation start moves back by the same shift, so progress is
// unchanged. For example, duration 100, speed 1.5 and time 100.5 give time 0.5 and shift 100, so
// an animation that started at 90 now starts at -10.
if(duration>0 && time>=duration) { if(loop) { float before=time; time%=duration; float shift=before-time; for(Map.Entry<String,Animation> entry:animations.entrySet()) entry.setValue(entry.getValue().startingAt(entry.getValue().start-shift)); } else state="STOPPED"; }
}
/**
 * Public entry to the same conversion used by the setters, narrowed to floats.
 */
public static float[] numbers(Object value) { return floats(numericValues(value)); }
private static float[] floats(double[] values) { float[] result=new float[values.length]; for(int i=0;i<result.length;i++) result[i]=(float)values[i]; return result; }
// Accepts a boolean, a number, or a map/collection/array of 1..16 numbers
private static double[] numericValues(Object value) { if(value instanceof Boolean) return new double[]{((Boolean)value)?1:0}; if(value instanceof Number) return new double[]{((Number)value).doubleValue()}; Object[] items; if(value instanceof Map) items=((Map<?,?>)value).values().toArray(); else if(value instanceof Collection) items=((Collection<?>)value).toArray(); else if(value!=null && value.getClass().isArray()) { items=new Object[Array.getLength(value)]; for(int i=0;i<items.length;i++) items[i]=Array.get(value,i); } else throw new IllegalArgumentException("Numeric scalar or array required"); if(items.length<1||items.length>16) throw new IllegalArgumentException("Uniform array length must be 1..16"); double[] result=new double[items.length]; for(int i=0;i<items.length;i++) { if(!(items[i] instanceof Number)) throw new IllegalArgumentException("Numeric array required"); result[i]=((Number)items[i]).doubleValue(); } return result; }
/**
 * Writes each component as an NBT float tag.
 */
private static NBTTagList list(float[] values) { NBTTagList list=new NBTTagList(); for(float value:values) list.func_74742_a(new NBTTagFloat(value)); return list; }
/**
 * Reads a float list back into an array of the same length.
 */
private static float[] array(NBTTagList list) { float[] values=new float[list.func_74745_c()]; for(int i=0;i<values.length;i++) values[i]=list.func_150308_e(i); return values; }
/**
 * Double-precision counterpart used for world positions.
 */
private static NBTTagList positionTag(double[] values) { NBTTagList list=new NBTTagList(); for(double value:values) list.func_74742_a(new NBTTagDouble(value)); return list; }
/**
 * Rejects any position list that is not exactly three entries long.
 */
private static double[] positionArray(NBTTagList list) { if(list.func_74745_c()!=3) throw new IllegalArgumentException("Expected three world position coordinates"); return new double[]{list.func_150309_d(0),list.func_150309_d(1),list.func_150309_d(2)}; }
/**
 * Serialises everything read() needs. The world position and precise animation endpoints are
 * written as doubles beside the float uniform lists.
 */
public NBTTagCompound save() {
NBTTagCompound tag=new NBTTagCompound(); tag.func_186854_a("Token",token); tag.func_74778_a("Id",getId()); tag.func_74778_a("Target",target); tag.func_74778_a("State",state); tag.func_74768_a("Duration",duration); tag.func_74768_a("FadeIn",fadeIn); tag.func_74768_a("FadeOut",fadeOut); tag.func_74768_a("Priority",priority); tag.func_74776_a("Speed",speed); tag.func_74776_a("Time",time); tag.func_74757_a("Loop",loop); tag.func_74768_a("Stopping",stopping); if(followEntity!=null) tag.func_186854_a("FollowEntity",followEntity);
NBTTagCompound params=new NBTTagCompound(); uniforms.forEach((key,value)->params.func_74782_a(key,list(value))); tag.func_74782_a("Uniforms",params); if(worldPosition!=null) tag.func_74782_a("PreciseWorldPosition",positionTag(new double[]{worldPosition.field_72450_a,worldPosition.field_72448_b,worldPosition.field_72449_c})); NBTTagCompound samplers=new NBTTagCompound(); textures.forEach(samplers::func_74778_a); tag.func_74782_a("Textures",samplers);
NBTTagCompound anims=new NBTTagCompound(); animations.forEach((key,value)->{NBTTagCompound a=new NBTTagCompound(); a.func_74782_a("From",list(value.from)); a.func_74782_a("To",list(value.to)); a.func_74768_a("Duration",value.duration); a.func_74778_a("Easing",value.easing); a.func_74776_a("Start",value.start); anims.func_74782_a(key,a); if(value.preciseFrom!=null) { a.func_74782_a("PreciseFrom",positionTag(value.preciseFrom)); a.func_74782_a("PreciseTo",positionTag(value.preciseTo)); }}); tag.func_74782_a("Animations",anims); return tag;
}
/**
 * Rebuilds an instance from save() output. The definition is looked up by Id through the manager,
 * and setters recheck ranges, so bad data throws IllegalArgumentException. A target must be "post"
 * exactly when the definition type is POST; otherwise it must be an entity or item UUID or block
 * coordinates. Looping is kept only if the definition also allows it.
 */
public static ShaderInstance read(NBTTagCompound tag, ShaderManager manager) {
ShaderInstance instance=new ShaderInstance(tag.func_186857_a("Token"), manager.get(tag.func_74779_i("Id")), tag.func_74779_i("Target")); instance.state=tag.func_74779_i("State"); instance.setDuration(tag.func_74762_e("Duration")); instance.setFadeIn(tag.func_74762_e("FadeIn")); instance.setFadeOut(tag.func_74762_e("FadeOut")); if(!Arrays.asList("LOADING","READY","PLAYING","PAUSED","STOPPING","STOPPED","ERROR").contains(instance.state)) throw new IllegalArgumentException("Unknown shader state"); if(instance.target.equals("post")!=instance.definition.type.equals("POST") || !(instance.target.equals("post") || instance.target.matches("(entity|item):[0-9a-f-]{36}|block:-?[0-9]+:-?[0-9]+"))) throw new IllegalArgumentException("Invalid shader target/type"); instance.setPriority(tag.func_74762_e("Priority")); instance.setSpeed(tag.func_74760_g("Speed")); instance.setTime(tag.func_74760_g("Time")); instance.loop=tag.func_74767_n("Loop") && instance.definition.loop; instance.stopping=tag.func_74762_e("Stopping"); if(tag.func_186855_b("FollowEntity")) instance.followEntity=tag.func_186857_a("FollowEntity"); if(instance.stopping<-1||instance.stopping>1_000_000) throw new IllegalArgumentException("Invalid stopping time");
// Tag type 5 selects float entries, and each stored uniform is revalidated.
NBTTagCompound params=tag.func_74775_l("Uniforms"); for(String key:params.func_150296_c()) { float[] values=array(params.func_150295_c(key,5)); instance.definition.validate(key,values); instance.uniforms.put(key,values); }
// Prefers the double position (tag 9 is a list, 6 is double), otherwise the float WorldPosition
// uniform.
if(instance.worldPosition!=null) { if(tag.func_150297_b("PreciseWorldPosition",9)) { double[] values=positionArray(tag.func_150295_c("PreciseWorldPosition",6)); instance.definition.validate("WorldPosition",floats(values)); instance.worldPosition=new Vec3d(values[0],values[1],values[2]); } else if(params.func_74764_b("WorldPosition")) { float[] values=instance.uniforms.get("WorldPosition"); instance.worldPosition=new Vec3d(values[0],values[1],values[2]); } }
// Samplers the definition does not declare are rejected.
NBTTagCompound textures=tag.func_74775_l("Textures"); for(String key:textures.func_150296_c()) { if(!instance.hasTexture(key)) throw new IllegalArgumentException("Unknown sampler "+key); instance.textures.put(key,ShaderDefinition.resource(textures.func_74779_i(key))); }
// Animations are rebuilt through animateUniform for validation, then moved back to their saved
// start time.
NBTTagCompound anims=tag.func_74775_l("Animations"); for(String key:anims.func_150296_c()) { NBTTagCompound a=anims.func_74775_l(key); boolean precise=key.equals("WorldPosition") && a.func_150297_b("PreciseFrom",9); instance.animateUniform(key, precise?positionArray(a.func_150295_c("PreciseFrom",6)):array(a.func_150295_c("From",5)), precise?positionArray(a.func_150295_c("PreciseTo",6)):array(a.func_150295_c("To",5)), a.func_74762_e("Duration"), a.func_74779_i("Easing")); instance.animations.put(key,instance.animations.get(key).startingAt(a.func_74760_g("Start"))); }
// Settles the world position at the restored time, replacing the start point that animateUniform
// set.
instance.worldPosition=instance.worldPosition(0); return instance;
}
/**
 * Immutable apart from the precise endpoints, which startingAt copies into the moved animation.
 * Progress is clamped to 0..1 and then eased. At p=0.25, easeIn gives 0.0625, easeInOut 0.125 and
 * smoothstep 0.15625. Unknown easings fall back to linear, and value() interpolates each
 * component.
 */
public static final class Animation { public final float[] from, to; public final int duration; public final String easing; public final float start; private double[] preciseFrom, preciseTo; Animation(float[] from,float[] to,int duration,String easing,float start){this.from=from;this.to=to;this.duration=duration;this.easing=easing;this.start=start;} private Animation startingAt(float start){Animation moved=new Animation(from,to,duration,easing,start); moved.preciseFrom=preciseFrom; moved.preciseTo=preciseTo; return moved;} public float[] from(){return from.clone();} public float[] to(){return to.clone();} public int duration(){return duration;} public String easing(){return easing;} public float start(){return start;} private float progress(float now){float p=Math.max(0,Math.min(1,(now-start)/duration)); switch(easing){case "easeIn":p*=p;break;case "easeOut":p=1-(1-p)*(1-p);break;case "easeInOut":p=p<.5f?2*p*p:1-2*(1-p)*(1-p);break;case "smoothstep":p=p*p*(3-2*p);break;default: }return p;} public float[] value(float now){float p=progress(now); float[] result=new float[from.length]; for(int i=0;i<result.length;i++)result[i]=from[i]+(to[i]-from[i])*p; return result;} }
}
