/*
 * Lists, for one research node id, a translated line for each body and then each system whose
 * survey or detection research is that node. Entries keep the order ContinuumData returns them.
 * The list is empty when nothing matches.
 */
package net.miterix.continuum.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;

/** Research gating made readable: the bodies and systems whose surveys or detections grant a node. */
@OnlyIn(Dist.CLIENT)
public final class ContinuumNodeNotes {
	private ContinuumNodeNotes() {
	}

	public static List<String> notes(ResourceLocation nodeId) {
		List<String> out = new ArrayList<>();
		for (ContinuumBody body : ContinuumData.allBodies()) {
			// Because of the else-if, an entry naming the node for both survey and detection
			// yields only the survey line, so each entry adds at most one line.
			if (nodeId.equals(body.surveyedResearch())) {
				out.add(ContinuumText.str("phoenix_continuum.continuum_node_notes.surveys", body.name()));
			} else if (nodeId.equals(body.detectedResearch())) {
				out.add(ContinuumText.str("phoenix_continuum.continuum_node_notes.detects", body.name()));
			}
		}
		for (ContinuumSystem system : ContinuumData.systems()) {
			if (nodeId.equals(system.surveyedResearch())) {
				out.add(ContinuumText.str("phoenix_continuum.continuum_node_notes.surveys_the_system", system.name()));
			} else if (nodeId.equals(system.detectedResearch())) {
				out.add(ContinuumText.str("phoenix_continuum.continuum_node_notes.detects_the_system", system.name()));
			}
		}
		return out;
	}
}
