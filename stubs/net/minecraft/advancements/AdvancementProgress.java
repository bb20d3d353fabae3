// Stand-in for Minecraft's advancement progress (net.minecraft.advancements.AdvancementProgress).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Which criteria of one advancement are done; it is done when all are. */
public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(Collection<String> criteria) {
        for (String c : criteria) this.criteria.put(c, false);
    }

    public boolean isDone() { return !criteria.containsValue(false); }

    /** Marks a criterion done; false if unknown or already done. */
    public boolean grantProgress(String criterion) {
        if (!Boolean.FALSE.equals(criteria.get(criterion))) return false;
        criteria.put(criterion, true);
        return true;
    }

    /** The criteria not done yet (a copy, so awarding while iterating is fine). */
    public Iterable<String> getRemainingCriteria() { return select(false); }

    private List<String> select(boolean done) {
        List<String> out = new ArrayList<>();
        criteria.forEach((name, d) -> { if (d == done) out.add(name); });
        return out;
    }
}
