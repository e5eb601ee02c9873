/*
 * Checks ContinuumLang's string encoding of translatable messages against the real English lang
 * table. enc packs a key and its arguments into one string, and that string can itself be an
 * argument of another. plain turns it back into English, while text that is not exactly one whole
 * encoding passes through unchanged. text formats a key directly, tr builds a component whose
 * encoded arguments become components again, and fromComponent encodes a component tree, siblings
 * included, so plain can render it later.
 */
package net.miterix.continuum.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TranslatableContents;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ContinuumLangTest {

    /** The mod's English lang file as the game's language table, as the host loads it. */
    @BeforeAll
    static void loadLang() throws Exception {
        try (var in = new InputStreamReader(ContinuumLangTest.class.getResourceAsStream(
                "/assets/phoenix_continuum/lang/en_us.json"), StandardCharsets.UTF_8)) {
            Map<String, String> table = new Gson().fromJson(in, new TypeToken<Map<String, String>>() {}.getType());
            Language.inject(Language.fromMap(table));
        }
    }

    @Test
    void encodedMessagesNestKeepTheirArgumentTextAndResolveLater() {
        // payloadName(false, 4) gives "4 swarm collector pods", which must stay readable as
        // literal text inside the encoding.
        String payload = Swarms.payloadName(false, 4);
        String error = ContinuumLang.enc("phoenix_continuum.continuum_missions.need_payload",
                ContinuumLang.enc("phoenix_continuum.continuum_server_info.label_target"), payload);
        assertTrue(error.contains("4 swarm collector pods"), error);
        // The nested label resolves too, giving "Target" before the payload text.
        assertEquals("You need Target 4 swarm collector pods.", ContinuumLang.plain(error));
        assertTrue(error.length() < 256);
    }

    @Test
    void plainStringsDecodeAsLiteralText() {
        assertEquals("a / b", ContinuumLang.plain("a / b"));
        assertEquals("", ContinuumLang.plain(""));
        // Only one whole frame is an encoding; two frames side by side are literal text.
        String twice = ContinuumLang.enc("phoenix_continuum.join.1", "x") + ContinuumLang.enc("phoenix_continuum.join.1", "y");
        // Two encodings side by side are not one frame, so plain returns the text unchanged.
        assertEquals(twice, ContinuumLang.plain(twice));
    }

    @Test
    void textFormatsWithJavaRulesAndGrouping() {
        // Formatted by Java's rules with grouping, so 12_000 renders as "12,000"; the other
        // arguments fill their places as given.
        assertEquals("12,000 FE/t for your team, 25% built",
                ContinuumLang.text("phoenix_continuum.swarms.power_built", 12_000L, "FE", 25L));
    }

    @Test
    void trStringifiesPlainArgumentsAndDecodesEncodedOnes() {
        MutableComponent line = ContinuumLang.tr("phoenix_continuum.continuum_server_info.line",
                new StringBuilder("Crew"), ContinuumLang.enc("phoenix_continuum.continuum_schedule.yes"));
        Object[] args = ((TranslatableContents) line.getContents()).getArgs();
        // The StringBuilder is stringified to a String, while the encoded argument is decoded into
        // a Component.
        assertInstanceOf(String.class, args[0]);
        assertInstanceOf(Component.class, args[1]);
        // The § colour codes come from the lang entry itself and stay in getString.
        assertEquals("\u00a77Crew: \u00a7fyes", line.getString());
    }

    @Test
    void componentsWithSiblingsEncodeAsJoins() {
        MutableComponent text = ContinuumLang.tr("phoenix_continuum.continuum_schedule.in_time", "5 min")
                .append(" and ").append(ContinuumLang.tr("phoenix_continuum.continuum_schedule.yes"));
        // The appended text and the second tr are siblings of the first component; encoding them
        // as a join lets plain give the same English as getString.
        String encoded = ContinuumLang.fromComponent(text);
        assertEquals(text.getString(), ContinuumLang.plain(encoded));
        assertEquals("in 5 min and yes", ContinuumLang.plain(encoded));
    }
}
