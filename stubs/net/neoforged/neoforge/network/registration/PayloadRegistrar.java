// Stand-in for NeoForge's PayloadRegistrar: records each payload's type, codec, handler and direction.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Payloads are only collected into a list that the host reads back; the NeoForge registrar instead
 * hands each payload to NeoForge's network registry, which does the encoding and dispatch.
 */
public class PayloadRegistrar {
    /** One registered payload. toClient is the direction the payload travels. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
    }

    private final String version;
    private final List<Registration<?>> registrations;

    public PayloadRegistrar(String version) {
        this(version, new ArrayList<>());
    }

    private PayloadRegistrar(String version, List<Registration<?>> registrations) {
        this.version = version;
        this.registrations = registrations;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        add(new Registration<>(type, reader, handler, true));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        add(new Registration<>(type, reader, handler, false));
        return this;
    }

    /** A registrar sharing this one's list, under another protocol version. */
    public PayloadRegistrar versioned(String version) {
        return new PayloadRegistrar(version, registrations);
    }

    public String version() {
        return version;
    }

    public List<Registration<?>> registrations() {
        synchronized (registrations) {
            return Collections.unmodifiableList(new ArrayList<>(registrations));
        }
    }

    private void add(Registration<?> r) {
        synchronized (registrations) {
            for (Registration<?> existing : registrations)
                if (existing.type().id().equals(r.type().id()))
                    throw new IllegalArgumentException("Payload " + r.type().id() + " is registered twice");
            registrations.add(r);
        }
    }
}
