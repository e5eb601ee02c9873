// Stand-in for NeoForge's KeyConflictContext: the built-in key contexts (anywhere, in screens, in game).
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    /** Active everywhere; clashes with every context. */
    UNIVERSAL {
        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return true;
        }
    },
    /** Meant for open screens. The stand-in game has no separate in-world input, so it counts as active. */
    GUI {
        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return this == other || other == UNIVERSAL;
        }
    },
    IN_GAME {
        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return this == other || other == UNIVERSAL;
        }
    }
}
