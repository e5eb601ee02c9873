/*
 * Checks that the schedule packets survive their stream codecs: each is encoded, decoded with no
 * bytes left over, and encoded again to the same bytes. Comparing the re-encoded bytes covers
 * every encoded field at once, without relying on equals for the packets or their views.
 */
package net.miterix.continuum.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.common.ScheduleService;
import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    /**
     * An empty registry access is enough as long as these codecs look up no registry entries.
     */
    private static byte[] write(S2CSchedulesPacket packet) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.EMPTY);
        S2CSchedulesPacket.STREAM_CODEC.encode(buf, packet);
        return buf.toByteArray();
    }

    @Test
    void schedulesPayloadReadsBackWhatItWrote() {
        // The view mixes a true and a false flag, a millisecond-sized long, an empty string and a
        // non-empty name, so each kind of field is written at least once.
        ScheduleService.View view = new ScheduleService.View(UUID.randomUUID(),
                ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "mars"), Mission.Type.EXTRACT,
                2, 3, 72_000L, 5, 1, true, false, 1_700_000_000_000L, "", "Ares", 4);
        S2CSchedulesPacket sent = new S2CSchedulesPacket(new BlockPos(10, -64, 300), List.of(view));
        byte[] bytes = write(sent);

        // The copy goes into a fresh buffer, so decode sees only the bytes write produced.
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(RegistryAccess.EMPTY);
        in.writeBytes(bytes);
        S2CSchedulesPacket read = S2CSchedulesPacket.STREAM_CODEC.decode(in);

        // Nothing left to read means decode consumed exactly what encode wrote, no more and no
        // fewer.
        assertEquals(0, in.readableBytes());
        assertArrayEquals(bytes, write(read));
    }

    @Test
    void aScheduleWithMoreCrewThanIsReadKeepsTheFieldsAfterTheCrew() {
        // Nine crew names, more than the test name says are read. The fields after the crew (30,
        // 600, 5, true) must still come back unchanged.
        List<String> crew = List.of("A", "B", "C", "D", "E", "F", "G", "H", "I");
        C2SScheduleActionPacket sent = C2SScheduleActionPacket.create(new BlockPos(1, 2, 3),
                ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "mars"), Mission.Type.EXTRACT,
                2, 1, "Ares", crew, 30, 600, 5, true);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.EMPTY);
        C2SScheduleActionPacket.STREAM_CODEC.encode(buf, sent);
        byte[] bytes = buf.toByteArray();

        C2SScheduleActionPacket read = C2SScheduleActionPacket.STREAM_CODEC.decode(buf);
        assertEquals(0, buf.readableBytes());
        RegistryFriendlyByteBuf again = new RegistryFriendlyByteBuf(RegistryAccess.EMPTY);
        C2SScheduleActionPacket.STREAM_CODEC.encode(again, read);
        // Identical bytes after re-encoding show that the fields behind the crew list landed in
        // their own places, not shifted into it.
        assertArrayEquals(bytes, again.toByteArray());
    }
}
