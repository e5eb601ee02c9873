package net.miterix.continuum.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.client.screen.ContinuumAscentScreen;
import net.miterix.continuum.client.screen.ContinuumMapScreen;
import net.miterix.continuum.client.screen.ContinuumObservatoryScreen;
import net.miterix.continuum.client.screen.ContinuumPowerScreen;
import net.miterix.continuum.client.screen.ContinuumRefitScreen;
import net.miterix.continuum.client.screen.ContinuumSwarmControlScreen;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumStateSnapshot;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.common.SwarmControlView;
import net.miterix.continuum.common.SwarmReport;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;

/** Client-side entry points for payload handlers: screens opened or refreshed from the server. */
public final class ContinuumClientHooks {
    private ContinuumClientHooks() {}

    /** Opens the power screen, or refreshes the one already open at {@code pos}. */
    public static void openPower(SwarmReport report, BlockPos pos, boolean open) {
        Minecraft mc = Minecraft.getInstance();
        if (open) mc.setScreen(new ContinuumPowerScreen(report, pos));
        else if (mc.screen instanceof ContinuumPowerScreen s && s.at().equals(pos)) s.update(report);
    }

    /** Opens the swarm control panel, or refreshes the one already open for the same control. */
    public static void swarmControl(SwarmControlView view, boolean open) {
        Minecraft mc = Minecraft.getInstance();
        if (open) mc.setScreen(new ContinuumSwarmControlScreen(view));
        else if (mc.screen instanceof ContinuumSwarmControlScreen s && s.at().equals(view.control())) s.update(view);
    }

    /** A launch site was used: the map opens bound to it. */
    public static void openMap(BlockPos pad) {
        Minecraft.getInstance().setScreen(new ContinuumMapScreen(pad));
    }

    /** The observatory block was used. */
    public static void openObservatory() {
        Minecraft.getInstance().setScreen(new ContinuumObservatoryScreen());
    }

    /** The rocket was used while sneaking. */
    public static void openRefit() {
        Minecraft.getInstance().setScreen(new ContinuumRefitScreen());
    }

    /** A launch went ahead: the ascent plays over the screen that launched it. */
    public static void launched(ResourceLocation destination) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new ContinuumAscentScreen(destination, mc.screen));
    }

    /**
     * The team's state arrived: announcements as they arrive (missions that landed or failed,
     * bodies whose archive entry moved on, outposts damaged, on the action bar), then the state is kept.
     */
    public static void state(ContinuumStateSnapshot next) {
        Minecraft mc = Minecraft.getInstance();
        // The first snapshot after joining is the baseline; nothing in it is news.
        boolean known = ContinuumClientState.received();
        if (known && mc.player != null) {
            for (ContinuumStateSnapshot.MissionView m : next.missions()) {
                ContinuumStateSnapshot.MissionView was = ContinuumClientState.mission(m.id());
                if (was == null || was.state() != Mission.State.IN_FLIGHT || m.state() == Mission.State.IN_FLIGHT) continue;
                if (m.state() == Mission.State.SUCCESS)
                    mc.player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_client_hooks.mission_to_has_landed_open", name(m.destination())), false);
                else if (m.state() == Mission.State.FAILED)
                    mc.player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_client_hooks.mission_to_failed_open_the", name(m.destination())), false);
            }
            next.stages().forEach((id, stage) -> {
                if (ContinuumData.body(id) == null || stage == DiscoveryStage.UNKNOWN) return;
                if (stage.ordinal() > ContinuumClientState.stage(id).ordinal())
                    mc.player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_client_hooks.archive_updated", name(id), stage.label()), false);
            });
            next.outposts().forEach((id, o) -> {
                ContinuumStateSnapshot.OutpostView was = ContinuumClientState.outpost(id);
                if (o.damaged() && was != null && !was.damaged())
                    mc.player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_client_hooks.outpost_damaged", name(id)), true);
            });
        }
        ContinuumClientState.accept(next);
    }

    private static String name(ResourceLocation id) {
        ContinuumBody body = ContinuumData.body(id);
        return body != null ? body.name() : id.toString();
    }
}
