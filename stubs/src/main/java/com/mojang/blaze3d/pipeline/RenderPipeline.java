// Stand-in for Blaze3D's render pipeline: a name only, since drawing goes through Java2D.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
