// Stand-in for the host class noppes.npcs.api.event.ProjectileEvent, written from this project's calls, not the host's code.
package noppes.npcs.api.event;

public class ProjectileEvent extends CustomNPCsEvent {
    public static class ImpactEvent extends ProjectileEvent {
        /** 0 when an entity was hit, 1 for a block. */
        public final int type;
        /** The entity or block position hit. */
        public final Object target;

        public ImpactEvent(int type, Object target) {
            this.type = type;
            this.target = target;
        }
    }
}
