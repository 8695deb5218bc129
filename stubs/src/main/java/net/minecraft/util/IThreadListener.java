// Stand-in for the host class net.minecraft.util.IThreadListener, written from this project's calls, not the host's code.
package net.minecraft.util;

import com.google.common.util.concurrent.ListenableFuture;

public interface IThreadListener {
    ListenableFuture<Object> func_152344_a(Runnable task);

    boolean func_152345_ab();
}
