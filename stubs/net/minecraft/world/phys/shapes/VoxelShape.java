// Stand-in for Minecraft's block shape (net.minecraft.world.phys.shapes.VoxelShape).
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape made of boxes, in block-local coordinates (0..1 for a full block). */
public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    public double max(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, b.max(axis));
        return m;
    }

    /** The first hit of a segment (world coordinates) on this shape placed at {@code pos}. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AABB b : boxes) {
            AABB w = b.move(pos);
            Optional<Vec3> hit = w.clip(from, to);
            if (hit.isPresent() && hit.get().distanceToSqr(from) < bestDist) {
                bestDist = hit.get().distanceToSqr(from);
                best = new BlockHitResult(hit.get(), faceOf(w, hit.get()), pos, w.contains(from));
            }
        }
        return best;
    }

    private static Direction faceOf(AABB b, Vec3 p) {
        double[][] d = {{Math.abs(p.x - b.minX), 4}, {Math.abs(p.x - b.maxX), 5}, {Math.abs(p.y - b.minY), 0},
            {Math.abs(p.y - b.maxY), 1}, {Math.abs(p.z - b.minZ), 2}, {Math.abs(p.z - b.maxZ), 3}};
        double[] best = d[0];
        for (double[] e : d) if (e[0] < best[0]) best = e;
        return Direction.values()[(int) best[1]];
    }

    @Override
    public String toString() { return "VoxelShape" + boxes; }
}
