// Stand-in for Minecraft's SharedSuggestionProvider: helpers that fill a suggestions builder.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {

    /** True when the input starts the text or starts one of its words after '_' or '.'. */
    static boolean matchesSubStr(String input, String text) {
        int i = 0;
        while (!text.startsWith(input, i)) {
            int dot = text.indexOf('.', i);
            int under = text.indexOf('_', i);
            if (Math.max(dot, under) < 0) return false;
            if (dot >= 0 && under >= 0) i = Math.min(dot, under);
            else i = dot >= 0 ? dot : under;
            i++;
        }
        return true;
    }

    /** With a ':' typed, matches the whole id; otherwise the namespace, or the path of minecraft ids. */
    static <T> void filterResources(Iterable<T> resources, String input, Function<T, ResourceLocation> toId,
                                    Consumer<T> action) {
        boolean hasColon = input.indexOf(':') > -1;
        for (T resource : resources) {
            ResourceLocation id = toId.apply(resource);
            if (hasColon) {
                if (matchesSubStr(input, id.toString())) action.accept(resource);
            } else if (matchesSubStr(input, id.getNamespace())
                    || ("minecraft".equals(id.getNamespace()) && matchesSubStr(input, id.getPath()))) {
                action.accept(resource);
            }
        }
    }

    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> resources, SuggestionsBuilder builder) {
        String input = builder.getRemaining().toLowerCase(Locale.ROOT);
        filterResources(resources, input, id -> id, id -> builder.suggest(id.toString()));
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggestResource(Stream<ResourceLocation> resources, SuggestionsBuilder builder) {
        return suggestResource(resources::iterator, builder);
    }

    /**
     * Matches the input against the whole prefix plus id here, so "#b" misses "#minecraft:bar".
     * The game strips the part the input shares with the prefix and filters the rest like
     * filterResources, so it offers that id. It offers nothing when the input is not empty and
     * shares no start with the prefix.
     */
    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> resources, SuggestionsBuilder builder,
                                                          String prefix) {
        String input = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (ResourceLocation id : resources) {
            String text = prefix + id;
            if (matchesSubStr(input, text.toLowerCase(Locale.ROOT))) builder.suggest(text);
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggestResource(Stream<ResourceLocation> resources, SuggestionsBuilder builder,
                                                          String prefix) {
        return suggestResource(resources::iterator, builder, prefix);
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> strings, SuggestionsBuilder builder) {
        String input = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String s : strings) {
            if (matchesSubStr(input, s.toLowerCase(Locale.ROOT))) builder.suggest(s);
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> strings, SuggestionsBuilder builder) {
        return suggest(strings::iterator, builder);
    }

    static CompletableFuture<Suggestions> suggest(String[] strings, SuggestionsBuilder builder) {
        return suggest(java.util.Arrays.asList(strings), builder);
    }
}
