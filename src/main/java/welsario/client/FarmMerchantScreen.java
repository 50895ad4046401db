/*
 * Fills the generic merchant screen's hooks from the handler state in field_2797 and sends every
 * choice back as a numeric click id. Initialisation builds six extra buttons, one of them with a
 * self-wrapping label. updateButtons then shows, hides, relabels and moves them on every tick
 * according to the handler's page, selected row and visitor. Preview icons and foreground dialogue
 * are picked from the same page and selection. The screen keeps no state of its own beyond the
 * button references.
 */
package welsario.client;

import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

import welsario.events.farm.FarmVolunteers;
import welsario.screen.FarmMerchantScreenHandler;

public final class FarmMerchantScreen extends MerchantScreen<FarmMerchantScreenHandler> {
    /**
     * Button references are kept so updateButtons can change them after init, and each is replaced
     * whenever init runs again.
     */
    private class_4185 confirm;
    private class_4185 back;
    private class_4185 close;
    private class_4185 askWork;
    private class_4185 volunteer;
    private class_4185 trial;

    public FarmMerchantScreen(FarmMerchantScreenHandler handler,
                              class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    @Override protected int listingCount() { return FarmMerchantScreenHandler.ROWS; }
    @Override protected boolean present(int row) { return field_2797.present(row); }
    @Override protected boolean canBuy(int row) { return field_2797.canBuy(row); }
    @Override protected class_2561 greeting() { return field_2797.greeting(); }
    @Override protected class_2561 rowName(int row) { return field_2797.name(row); }
    @Override protected int rowPrice(int row) { return field_2797.price(row); }
    @Override protected int balance() { return field_2797.emeralds(); }
    @Override protected class_2561 buyLabel(int row) { return field_2797.buyLabel(row); }
    /**
     * PRODUCE and WAGES prices show with a leading plus sign, and every other row shows the bare
     * number.
     */
    @Override protected String pricePrefix(int row) { return row == FarmMerchantScreenHandler.PRODUCE || row == FarmMerchantScreenHandler.WAGES ? "+" : ""; }
    @Override protected int priority(int row) { return field_2797.priority(row); }
    @Override protected class_2561 buyLabel() { return field_2797.text("buy"); }
    @Override protected class_2561 emptyLabel() { return field_2797.text("empty"); }
    /**
     * Row 3, for example, is sent as click id BUY + 3.
     */
    @Override protected void buy(int row) { click(FarmMerchantScreenHandler.BUY + row); }
    /**
     * This is true only when no row is selected on the SHOP page, and it decides whether back or
     * close is shown.
     */
    @Override protected boolean browsing() {
        return field_2797.selected() < 0
                && field_2797.page() == FarmMerchantScreenHandler.Page.SHOP;
    }
    @Override protected class_2561 heading() { return field_2797.text("title"); }

    @Override protected void method_25426() {
        // The parent runs first so the inherited position and size fields used below already hold
        // their values.
        super.method_25426();
        confirm = wideButton(field_2797.text("confirm"), FarmMerchantScreenHandler.CONFIRM, field_2779 - 62);
        back = wideButton(field_2797.text("back"), FarmMerchantScreenHandler.BACK, field_2779 - 32);

        // With a panel width of 176, half is 68. Ask-work then spans 18 to 86 and close spans 90
        // to 158, leaving a 4-unit gap between them and an 18-unit margin on each side.
        int half = (field_2792 - 40) / 2;
        askWork = method_37063(class_4185.method_46430(
                        field_2797.text("ask_work"),
                        ignored -> click(FarmMerchantScreenHandler.ASK_WORK))
                .method_46434(field_2776 + 18, field_2800 + field_2779 - 29, half, 22)
                .method_46431());
        close = method_37063(class_4185.method_46430(
                        field_2797.text("close"), ignored -> method_25419())
                .method_46434(field_2776 + 22 + half,
                        field_2800 + field_2779 - 29, half, 22)
                .method_46431());
        volunteer = wideButton(field_2797.volunteerLabel(), FarmMerchantScreenHandler.VOLUNTEER, field_2779 - 92);
        int trialWidth = field_2792 - 36;
        // The trial button is at least 24 high and grows with its label wrapped to its inner
        // width, so two 9-high lines give 26.
        int trialHeight = Math.max(24,
                field_22793.method_44378(field_2797.text("experiment"),
                        trialWidth - 12) + 8);
        // Its bottom edge sits 36 above the panel bottom whatever its height.
        trial = method_37063(new class_4185(field_2776 + 18,
                field_2800 + field_2779 - 36 - trialHeight, trialWidth, trialHeight,
                field_2797.text("experiment"),
                ignored -> click(FarmMerchantScreenHandler.EXPERIMENT),
                supplier -> supplier.get()) {
            // Draws the label wrapped over several centred lines.
            @Override public void method_48589(class_332 context, class_327 font, int color) {
                List<class_5481> lines = font.method_1728(method_25369(), method_25368() - 12);
                // Lines are 9 high and centred vertically, so a 26-high button with two lines
                // starts them 4 below its top.
                int top = method_46427() + (method_25364() - 9 * lines.size()) / 2;
                for (class_5481 line : lines) {
                    context.method_35719(font, line, method_46426() + method_25368() / 2, top, color);
                    top += 9;
                }
            }
        });
        // Runs once here so visibility is right before the first tick.
        updateButtons();
    }

    private void updateButtons() {
        FarmMerchantScreenHandler.Page page = field_2797.page();
        // A selected row means a purchase is pending. That switches confirm's label and brings in
        // the affordability check below.
        boolean service = field_2797.selected() >= 0;
        // Labels are reset on every call so they follow any change in the handler's texts.
        confirm.method_25355(field_2797.text(service ? "confirm" : "accept_work"));
        back.method_25355(field_2797.text("back"));
        close.method_25355(field_2797.text("close"));
        askWork.method_25355(field_2797.text("ask_work"));
        volunteer.method_25355(field_2797.volunteerLabel());
        trial.method_25355(field_2797.text("experiment"));
        boolean golemOffer = page == FarmMerchantScreenHandler.Page.WORK
                && field_2797.visitor() == FarmVolunteers.Visitor.GOLEM;
        // Confirm shows for a pending purchase, on either confirmation page, or on a WORK page
        // offered by a golem.
        confirm.field_22764 = service
                || page == FarmMerchantScreenHandler.Page.CONFIRM_WORK
                || page == FarmMerchantScreenHandler.Page.CONFIRM_TRIAL
                || golemOffer;
        // It is disabled only when the selected row cannot be bought.
        confirm.field_22763 = !service || field_2797.canBuy(field_2797.selected());
        back.field_22764 = !browsing();
        close.field_22764 = browsing();
        // Ask-work appears only beside close, and never for an ENROLLED visitor.
        askWork.field_22764 = close.field_22764
                && field_2797.visitor() != FarmVolunteers.Visitor.ENROLLED;
        // Close either sits 4 past ask-work at the same width, or takes over ask-work's spot at
        // full width, which is 140 on a 176-wide panel.
        close.method_46421(askWork.field_22764
                ? askWork.method_46426() + askWork.method_25368() + 4
                : askWork.method_46426());
        close.method_25358(askWork.field_22764
                ? askWork.method_25368() : field_2792 - 36);
        // On a golem's WORK page, confirm is shown instead of volunteer.
        volunteer.field_22764 = page == FarmMerchantScreenHandler.Page.WORK
                && field_2797.visitor().canVolunteer()
                && !golemOffer;
        trial.field_22764 = page == FarmMerchantScreenHandler.Page.WORK
                && field_2797.visitor() == FarmVolunteers.Visitor.ORIGINAL;
        // Volunteer stacks 25 above trial when trial is shown, and otherwise 28 above back.
        volunteer.method_46419(trial.field_22764
                ? trial.method_46427() - 25 : back.method_46427() - 28);
    }

    @Override protected void method_37432() {
        // Runs each tick so button state follows the handler as it changes.
        super.method_37432();
        updateButtons();
    }

    @Override protected void drawPreview(class_332 context, int row, int top) {
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        // The icon is drawn at 2x, so 16 becomes 32. With a rowHeight of 40, it is centred 4 below
        // the row top.
        matrices.method_46416(field_2776 + 36,
                top + (rowHeight - 32) / 2.0F, 0.0F);
        matrices.method_22905(2.0F, 2.0F, 1.0F);
        // FREEDOM and BLINDING rows show a status-effect sprite, and every other row shows the
        // handler's item icon.
        class_1291 effect = switch (row) {
            case FarmMerchantScreenHandler.FREEDOM -> class_1294.field_5904;
            case FarmMerchantScreenHandler.BLINDING -> class_1294.field_5919;
            default -> null;
        };
        if (effect != null) {
            context.method_25298(0, 0, 0, 16, 16,
                    field_22787.method_18505().method_18663(effect));
        } else {
            context.method_51427(field_2797.icon(row), 0, 0);
        }
        matrices.method_22909();
    }

    @Override protected void method_2388(class_332 context, int mouseX, int mouseY) {
        super.method_2388(context, mouseX, mouseY);
        // Page dialogue takes precedence. The selected row's name, confirmation and price appear
        // only when none of these pages is open.
        if (field_2797.page() == FarmMerchantScreenHandler.Page.WORK) {
            dialogue(context, field_2797.workOffer());
        } else if (field_2797.page()
                == FarmMerchantScreenHandler.Page.CONFIRM_WORK) {
            dialogue(context, field_2797.workConsequence());
        } else if (field_2797.page()
                == FarmMerchantScreenHandler.Page.CONFIRM_TRIAL) {
            dialogue(context, field_2797.text("trial_consequence"));
        } else if (field_2797.page()
                == FarmMerchantScreenHandler.Page.UNAVAILABLE) {
            // On the UNAVAILABLE page, a GUARDIAN visitor gets its own message key.
            dialogue(context, field_2797.text(field_2797.visitor()
                    == FarmVolunteers.Visitor.GUARDIAN
                    ? "switch_unavailable" : "work_unavailable"));
        } else if (field_2797.selected() >= 0) {
            dialogue(context, field_2797.name(field_2797.selected()),
                    field_2797.confirmation());
            // The price is drawn at x 18, 86 above the panel bottom.
            money(context, Integer.toString(field_2797.price(field_2797.selected())),
                    18, field_2779 - 86);
        }
    }
}
