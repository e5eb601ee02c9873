// Stand-in for Jade's IPluginConfig: the player's on/off settings for plugin features.
package snownee.jade.api.config;

public interface IPluginConfig {
}
