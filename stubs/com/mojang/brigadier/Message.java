// Stand-in for brigadier's Message: a text message of a command error or suggestion tooltip.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
