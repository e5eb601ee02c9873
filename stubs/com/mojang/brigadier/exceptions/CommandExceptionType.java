// Stand-in for brigadier's CommandExceptionType: marker of a kind of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
