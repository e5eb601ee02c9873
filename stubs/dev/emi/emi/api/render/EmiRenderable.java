// Stand-in for EMI's EmiRenderable: something EMI can draw as an icon.
package dev.emi.emi.api.render;

public interface EmiRenderable {
}
