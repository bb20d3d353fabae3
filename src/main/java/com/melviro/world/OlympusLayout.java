package com.melviro.world;

import com.melviro.god.God;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Where everyone stands in Olympus: the Judgment Seat at the centre of the hall, the twelve
 * thrones along the sides, Zeus's seat behind the Judgment Seat, Hades's pit at the back.
 */
public final class OlympusLayout {

    /** Floor height of the hall. */
    public static final int FLOOR_Y = 100;

    private OlympusLayout() {}

    /** The Judgment Seat. Zeus's raised seat sits behind it. */
    public static final BlockPos CENTER = new BlockPos(0, FLOOR_Y, 0);
    /** Where the judged stands. */
    public static final Vec3 JUDGMENT = new Vec3(0.5, FLOOR_Y, 2.5);
    public static final float JUDGMENT_YAW = 180f; // facing the thrones

    // ---- the hall: six thrones a side, four blocks apart, at x = ±11 ----
    public static final int ROW_X = 11;
    /**
     * Index i gives the z of the i-th throne in both LEFT and RIGHT, so the static block below
     * assumes all three arrays hold six entries.
     */
    public static final int[] ROW_Z = { -12, -8, -4, 0, 4, 8 };

    public static final God[] LEFT  = { God.POSEIDON, God.DEMETER, God.ARTEMIS, God.APHRODITE, God.ARES, God.HESTIA };
    public static final God[] RIGHT = { God.HERA, God.ATHENA, God.APOLLO, God.HEPHAESTUS, God.HERMES, God.DIONYSUS };

    /** Zeus's seat: three blocks up, behind the Judgment Seat, facing back down his hall. */
    public static final BlockPos ZEUS_SEAT = new BlockPos(0, FLOOR_Y + 3, -19);
    /** The podium in front of Zeus's seat, at the same height. */
    public static final Vec3 PODIUM = new Vec3(0.5, FLOOR_Y + 3, -16.5);

    /** Hades's pit, one block below the floor at the back of the hall. */
    public static final BlockPos HADES_PIT = new BlockPos(-8, FLOOR_Y - 1, 15);
    /** Where Hades stands beside the pit. */
    public static final Vec3 HADES_SPOT = new Vec3(-5.5, FLOOR_Y, 14.5);

    /** The gate at the front of the hall; beyond it is the bridge. */
    public static final int GATE_Z = 31;
    public static final int BRIDGE_END_Z = 72;
    /** Where players arrive back in the hall from a domain. */
    public static final Vec3 ARRIVAL_FROM_DOMAIN = new Vec3(0.5, FLOOR_Y, 26.5);
    public static final int DESCENT_Y = 86;

    public record Seat(BlockPos seat, Direction faces, float yaw) {
        /**
         * Where the NPC sits: half a block up, nudged slightly toward the side the throne faces.
         */
        public Vec3 npcPos() {
            // Example: the first left throne at (-11, 100, -12) facing east gives (-10.32, 100.5,
            // -11.5).
            return new Vec3(seat.getX() + 0.5 + faces.getStepX() * 0.18, seat.getY() + 0.5,
                    seat.getZ() + 0.5 + faces.getStepZ() * 0.18);
        }

        /** Where a player who stands up from this throne lands: one clear step out, front side. */
        public Vec3 frontPos() {
            // The height is the seat's own floor, so a raised seat lands on its dais. Example: the
            // same throne gives (-9.1, 100, -11.5).
            return new Vec3(seat.getX() + 0.5 + faces.getStepX() * 1.4, seat.getY(),
                    seat.getZ() + 0.5 + faces.getStepZ() * 1.4);
        }
    }

    private static final Map<God, Seat> SEATS = new EnumMap<>(God.class);
    static {
        for (int i = 0; i < 6; i++) {
            // The yaw matches the facing: -90 looks east, 90 looks west, 0 looks south.
            SEATS.put(LEFT[i],  new Seat(new BlockPos(-ROW_X, FLOOR_Y, ROW_Z[i]), Direction.EAST, -90f));
            SEATS.put(RIGHT[i], new Seat(new BlockPos( ROW_X, FLOOR_Y, ROW_Z[i]), Direction.WEST,  90f));
        }
        SEATS.put(God.ZEUS, new Seat(ZEUS_SEAT, Direction.SOUTH, 0f));
    }

    /**
     * Returns null for any god not placed here, since only the twelve row gods and Zeus have
     * seats.
     */
    public static Seat seat(God god) {
        return SEATS.get(god);
    }
}
