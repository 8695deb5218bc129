// Stand-in for the host class net.minecraft.scoreboard.Team, written from this project's calls, not the host's code.
package net.minecraft.scoreboard;

import java.util.Collection;

public abstract class Team {
    public abstract String func_96661_b();

    public abstract Collection<String> func_96670_d();
}
