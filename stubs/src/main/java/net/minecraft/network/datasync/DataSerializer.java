// Stand-in for the host class net.minecraft.network.datasync.DataSerializer, written from this project's calls, not the host's code.
package net.minecraft.network.datasync;

public interface DataSerializer<T> {
    DataParameter<T> func_187161_a(int id);

}
