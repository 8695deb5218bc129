// Stand-in for the host class net.minecraftforge.fml.common.eventhandler.IGenericEvent, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.Type;

public interface IGenericEvent<T> {
    Type getGenericType();
}
