/*
 * Turns changes in an integer gauge value into short rising text popups, and also tracks a rate
 * and an auto-hide idle clock. update is called with the player and the current units and compares
 * them with the previous call. It turns the difference into a popup count, either pooled by points
 * or one per started point. If the direction is idle it spawns one popup at once and queues the
 * rest in pendingGain or pendingLoss, which later calls release on a spacing schedule. render
 * draws the stored Popup records newest first, and visible uses the same activity clock for
 * auto-hide.
 */
package welsario.client;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Objects;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public final class GaugeFeedback {
    private record Popup(class_2561 text, int color, float born, float speed, int lane) {}

    /**
     * A popup's age is (now - born) * speed, so at the base speed of 1 it lasts 24 ticks, and
     * faster popups expire sooner.
     */
    private static final int LIFETIME = 24;
    /**
     * When this many popups are stored, spawn evicts the oldest before adding a new one.
     */
    private static final int MAX_VISIBLE = 48;
    /**
     * With autoHide on, visible reports hidden once a full minute of activityTime passes without a
     * recorded change.
     */
    private static final long IDLE_MILLIS = 60_000;

    private final ArrayDeque<Popup> popups = new ArrayDeque<>();
    /**
     * Zero means one popup per started point; a positive value means one popup per that many
     * points, with leftover units carried over between changes.
     */
    private final double pooledPointsPerPopup;
    /**
     * A change at least this many ticks after the last popup-producing change in the same
     * direction starts a fresh pool and drops the carried remainder.
     */
    private final int poolTicks;
    private class_2561 gain, loss;
    private int gainColor, lossColor;
    private class_1657 previous;
    private int previousUnits, previousTick, sequence;
    private long activityTime, lastChangeTime;
    private Object previousContext;
    private double previousDisplay;
    private boolean displayObserved, activityObserved;
    /**
     * Kept separately per direction: popups owed but not yet spawned, and pooled units still below
     * one threshold.
     */
    private long pendingLoss, pendingGain, lossRemainder, gainRemainder;
    private boolean lossStarted, gainStarted;
    private int lastLossTick, lastGainTick;
    /**
     * nextLoss and nextGain are the earliest times at which the next queued popup may spawn. now
     * is the tick counter plus tickDelta from the latest update, and render reads it too.
     */
    private float nextLoss, nextGain, now;
    private int rateTick;
    /**
     * Signed sum of unit changes since rateTick; update folds it into rate.
     */
    private long rateUnits;
    private double rate;

    public GaugeFeedback(String key, String insertion) {
        this(key, insertion, 0);
    }

    public GaugeFeedback(String key, String insertion, int pooledPointsPerPopup) {
        // Texts are built from key with "loss" or "gain" appended, each styled with insertion. The
        // pool window is 200 ticks.
        this(class_2561.method_43471(key + "loss").method_27694(style -> style.method_10975(insertion)),
                class_2561.method_43471(key + "gain").method_27694(style -> style.method_10975(insertion)),
                pooledPointsPerPopup, 200, 0x91EDB5, 0xFFA698);
    }

    public GaugeFeedback(class_2561 loss, class_2561 gain, double pooledPointsPerPopup, int poolTicks,
                         int gainColor, int lossColor) {
        // Rejects NaN, infinite or negative pool sizes and a non-positive window.
        if (!Double.isFinite(pooledPointsPerPopup)
                || pooledPointsPerPopup < 0 || poolTicks <= 0) {
            throw new IllegalArgumentException("Invalid popup pooling policy");
        }
        this.pooledPointsPerPopup = pooledPointsPerPopup;
        this.loss = loss.method_27661();
        this.gain = gain.method_27661();
        this.poolTicks = poolTicks;
        this.gainColor = gainColor;
        this.lossColor = lossColor;
    }

    /**
     * Drops everything tied to the previous player, including stored and queued popups and pooling
     * progress. Texts, colours, previousTick, previousUnits, rateTick and lastChangeTime are left
     * alone, and update sets those itself after calling this.
     */
    public void reset() {
        previous = null; previousContext = null; popups.clear();
        activityObserved = displayObserved = false;
        gainRemainder = lossRemainder = pendingGain = pendingLoss = 0;
        sequence = 0; gainStarted = lossStarted = false;
        lastGainTick = lastLossTick = 0;
        nextGain = nextLoss = 0;
        rateUnits = 0;
        rate = 0;
    }

    public void presentation(class_2561 loss, class_2561 gain, int gainColor, int lossColor) {
        // Only a direction whose text or colour differs is replaced. Its pool and queue are
        // dropped so that old counts never appear in the new style, while popups already stored
        // keep their own text.
        if (!this.loss.equals(loss) || this.lossColor != lossColor) {
            this.loss = loss.method_27661(); this.lossColor = lossColor;
            lossRemainder = pendingLoss = 0; lossStarted = false; nextLoss = 0;
        }
        if (!this.gain.equals(gain) || this.gainColor != gainColor) {
            this.gain = gain.method_27661(); this.gainColor = gainColor;
            gainRemainder = pendingGain = 0; gainStarted = false; nextGain = 0;
        }
    }

    public void update(class_1657 player, int units, int unitsPerPoint, float tickDelta) {
        update(player, units, unitsPerPoint, tickDelta, player.field_6012 * 50L);
    }

    public void update(class_1657 player, int units, int unitsPerPoint, float tickDelta,
                       long activityTime) {
        if (unitsPerPoint <= 0) {
            throw new IllegalArgumentException("Units per point must be positive");
        }
        now = player.field_6012 + tickDelta;
        this.activityTime = activityTime;
        // Units are compared only on a consecutive call for the same player whose tick counter has
        // not gone back. Anything else resets and takes the current units as the baseline without
        // emitting a popup.
        if (previous == player && player.field_6012 >= previousTick) {
            if (units != previousUnits) {
                activityObserved = true;
                lastChangeTime = activityTime;
                boolean up = units > previousUnits;
                // The difference is computed as a long, so two extreme int values cannot overflow
                // it.
                long changed = Math.abs((long) units - previousUnits);
                rateUnits += units - (long) previousUnits;
                long count;
                // Example with 10 units per point and 2.5 points per popup: the threshold is 25. A
                // fresh change of 7 gives 7 / 25 = 0, which is forced up to one popup with no
                // remainder. A change of 30 inside the window then gives one popup and carries a
                // remainder of 5.
                if (pooledPointsPerPopup > 0) {
                    long threshold = Math.max(1,
                            Math.round(unitsPerPoint * pooledPointsPerPopup));
                    boolean fresh = !(up ? gainStarted : lossStarted)
                            || player.field_6012 - (up ? lastGainTick : lastLossTick) >= poolTicks;
                    long pooled = changed + (fresh ? 0 : (up ? gainRemainder : lossRemainder));
                    count = pooled / threshold;
                    long remainder = pooled % threshold;
                    if (fresh && count == 0) { count = 1; remainder = 0; }
                    if (up) {
                        gainStarted = true;
                        gainRemainder = remainder;
                    } else {
                        lossStarted = true;
                        lossRemainder = remainder;
                    }
                    // The pool window is timed from the last change that produced a popup, not
                    // from the last change of any kind.
                    if (count > 0) {
                        if (up) lastGainTick = player.field_6012; else lastLossTick = player.field_6012;
                    }
                } else {
                    // One popup per started point: 25 units at 10 per point gives (25 + 9) / 10 =
                    // 3.
                    count = (changed + unitsPerPoint - 1) / unitsPerPoint;
                }
                if (count > 0) {
                    if (up) {
                        // One popup spawns at once only when nothing is queued and the schedule
                        // allows it; the rest are queued. Passing count - 1 to spawn makes a large
                        // burst rise faster.
                        if (pendingGain == 0 && now >= nextGain) {
                            spawn(true, now, count - 1);
                            --count;
                            nextGain = now + spacing(count);
                        }
                        pendingGain += count;
                    } else {
                        if (pendingLoss == 0 && now >= nextLoss) {
                            spawn(false, now, count - 1);
                            --count;
                            nextLoss = now + spacing(count);
                        }
                        pendingLoss += count;
                    }
                }
            }
        } else {
            reset();
            lastChangeTime = activityTime;
            rateTick = player.field_6012;
        }
        // The rate refreshes once at least 20 ticks have passed. For example, 60 units over 20
        // ticks at 10 units per point gives 60 * 20 / 10 / 20 = 6 points per 20 ticks.
        if (player.field_6012 - rateTick >= 20) {
            rate = rateUnits * 20.0 / unitsPerPoint / (player.field_6012 - rateTick);
            rateTick = player.field_6012; rateUnits = 0;
        }
        previous = player; previousTick = player.field_6012; previousUnits = units;
        // Expired popups are removed first. Each schedule is then pulled forward to at most three
        // gaps behind now, so after a stall only a short catch-up burst is released.
        popups.removeIf(popup -> (now - popup.born) * popup.speed >= LIFETIME);
        nextLoss = Math.max(nextLoss, now - 3 * spacing(pendingLoss));
        nextGain = Math.max(nextGain, now - 3 * spacing(pendingGain));
        // Each direction emits at most four queued popups per call. Each popup is stamped with its
        // scheduled time rather than now, so late ones start partly aged.
        for (int emitted = 0; emitted < 4 && pendingLoss > 0 && now >= nextLoss; emitted++) {
            spawn(false, nextLoss, pendingLoss);
            --pendingLoss;
            nextLoss += spacing(pendingLoss);
        }
        for (int emitted = 0; emitted < 4 && pendingGain > 0 && now >= nextGain; emitted++) {
            spawn(true, nextGain, pendingGain);
            --pendingGain;
            nextGain += spacing(pendingGain);
        }
    }

    public double rate() { return rate; }

    public boolean visible(boolean autoHide, Object context, double displayedValue) {
        return visible(autoHide, context, displayedValue, false);
    }

    /**
     * A change of context or displayed value counts as activity and restarts the idle clock. The
     * very first call only records a baseline, so changesOnly stays hidden until a unit or display
     * change follows. Double.compare treats NaN as equal to itself, so a constant NaN display
     * never counts as a change.
     */
    public boolean visible(boolean autoHide, Object context, double displayedValue,
                           boolean changesOnly) {
        if (!Objects.equals(previousContext, context) || Double.compare(previousDisplay, displayedValue) != 0) {
            if (displayObserved) activityObserved = true;
            previousContext = context; previousDisplay = displayedValue; lastChangeTime = activityTime;
        }
        displayObserved = true;
        // With lastChangeTime 15,000 and activityTime 70,000, 55,000 ms have passed, which is
        // under the limit, so the gauge stays visible.
        return !autoHide || ((!changesOnly || activityObserved) && activityTime - lastChangeTime < IDLE_MILLIS);
    }

    public void render(class_332 context, int centerX, int top) {
        render(context, centerX, top, 18);
    }

    /**
     * Popups are drawn newest first, each rising 0.75 per age unit but kept at least 8 above the
     * one drawn before it. A popup is skipped if its alpha falls below 5 or it would rise past
     * maxRise.
     */
    public void render(class_332 context, int centerX, int top, int maxRise) {
        if (maxRise < 0) throw new IllegalArgumentException("Negative popup rise limit");
        class_327 font = class_310.method_1551().field_1772;
        float previousY = Float.POSITIVE_INFINITY;
        for (Iterator<Popup> iterator = popups.descendingIterator(); iterator.hasNext(); ) {
            Popup popup = iterator.next();
            float age = (now - popup.born) * popup.speed;
            // Alpha stays at full until age 14, then fades linearly: age 19 gives round(255 * 0.5)
            // = 128.
            int alpha = Math.round(255 * Math.min(1, (LIFETIME - age) / 10));
            if (alpha < 5) continue;
            float offsetY = Math.min(-age * 0.75f, previousY - 8);
            if (offsetY < -maxRise) continue;
            previousY = offsetY;
            class_2561 message = popup.text;
            // Scale is 25 divided by the font.method_27525 value of the message, capped at 0.75,
            // so a value of 50 gives 0.5.
            float scale = Math.min(0.75f, 25f / Math.max(1, font.method_27525(message)));
            context.method_51448().method_22903();
            // The lane, sequence modulo 3, shifts successive popups 0, 1 or 2 to the right so they
            // do not stack exactly.
            context.method_51448().method_46416(centerX + popup.lane, top + offsetY, 0f);
            context.method_51448().method_22905(scale, scale, 1f);
            // Alpha goes into the top byte above the 24-bit colour.
            context.method_27535(font, message, 0, 0, (alpha << 24) | popup.color);
            context.method_51448().method_22909();
        }
    }

    private static float spacing(long pending) {
        // The gap is 8 ticks for up to 8 pending and shrinks as the queue grows: 24 pending gives
        // 8 / (1 + 3) = 2. It never goes below 0.5.
        return pending <= 8 ? 8f : Math.max(0.5f, 8f / (1f + pending / 8f));
    }

    private void spawn(boolean gain, float time, long pending) {
        float speed = 8f / spacing(pending);
        // Speed is 8 / spacing(pending), so a popup scheduled too far in the past is dropped
        // instead of being added already expired.
        if ((now - time) * speed >= LIFETIME) return;
        if (popups.size() == MAX_VISIBLE) popups.removeFirst();
        popups.addLast(new Popup(
                gain ? this.gain.method_27661() : loss.method_27661(),
                gain ? gainColor : lossColor, time, speed, sequence++ % 3));
    }
}
