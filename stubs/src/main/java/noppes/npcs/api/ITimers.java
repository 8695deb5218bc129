// Stand-in for the host class noppes.npcs.api.ITimers, written from this project's calls, not the host's code.
package noppes.npcs.api;

public interface ITimers {
    void start(int id, int ticks, boolean repeat);

    void forceStart(int id, int ticks, boolean repeat);

    boolean has(int id);

    boolean stop(int id);

    void reset(int id);

    void clear();
}
