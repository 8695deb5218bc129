// Stand-in for the host class net.minecraft.scoreboard.ScorePlayerTeam, written from this project's calls, not the host's code.
package net.minecraft.scoreboard;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ScorePlayerTeam extends Team {
    private final Scoreboard field_96677_a;
    private final String field_96675_b;
    private final Set<String> field_96676_c = new LinkedHashSet<>();

    public ScorePlayerTeam(Scoreboard scoreboard, String name) {
        this.field_96677_a = scoreboard;
        this.field_96675_b = name;
    }

    public String func_96661_b() {
        return field_96675_b;
    }

    public Collection<String> func_96670_d() {
        return field_96676_c;
    }
}
