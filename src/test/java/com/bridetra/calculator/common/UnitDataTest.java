/*
 * Checks the unit tables by evaluating their rule strings with ExpressionEvaluator; each map holds
 * an expression in x per ordered pair of unit codes. Single conversions are checked against known
 * factors and temperature offsets. Every unit of every kind must also go to its base and back
 * unchanged.
 */
package com.bridetra.calculator.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.util.Pair;

import com.bridetra.calculator.common.evaluator.ExpressionEvaluator;
import com.bridetra.calculator.model.Unit;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The unit rules evaluated as UnitConvertAdapter does. Robolectric only because Pair.equals reads
 * Build.VERSION.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnitDataTest {

    /** UnitConvertAdapter's rule for two units that are not the base: through the base. */
    private static double convert(HashMap<Pair<String, String>, String> map, String base, String from, String to, String value) {
        // The rule from the source unit into the base, still written in x.
        String toBase = map.get(Pair.create(from, base));
        // The first replace puts the whole from-unit rule, in parentheses, in place of x in the
        // base-to-target rule. The second then puts the value into the x's that came with it. For
        // example, 1 mi goes to 1609.344 m and on to 5280 ft.
        return ExpressionEvaluator.evaluate(map.get(Pair.create(base, to)).replace("x", "(" + toBase + ")").replace("x", value));
    }

    @Test
    public void convertsByTheDefinedFactorsAndTemperatureOffsets() {
        // 1 mi is exactly 1609.344 m, so the delta is 0.
        assertEquals(1609.344, ExpressionEvaluator.evaluate(UnitData.getLengthMap().get(Pair.create("mi", "m")).replace("x", "1")), 0);
        assertEquals(5280, convert(UnitData.getLengthMap(), "m", "mi", "ft", "1"), 1e-9);
        // 1 km/h = 1000/3600 m/s = 1/3.6.
        assertEquals(1 / 3.6, ExpressionEvaluator.evaluate(UnitData.getVelocityMap().get(Pair.create("kmph", "mps")).replace("x", "1")), 1e-15);
        HashMap<Pair<String, String>, String> temperature = UnitData.getTemperatureMap();
        // Temperatures need an offset as well as a factor: 100 ℃ = 212 ℉ and back, and −40 is the
        // same on both scales.
        assertEquals(212, ExpressionEvaluator.evaluate(temperature.get(Pair.create("C", "F")).replace("x", "100")), 0);
        assertEquals(100, ExpressionEvaluator.evaluate(temperature.get(Pair.create("F", "C")).replace("x", "212")), 0);
        // The value "-40" is pasted in as text, so the rule must read correctly with a leading
        // minus.
        assertEquals(-40, ExpressionEvaluator.evaluate(temperature.get(Pair.create("F", "C")).replace("x", "-40")), 0);
    }

    @Test
    public void everyListStartsWithItsBaseAndEveryUnitConvertsThereAndBack() {
        // Each row holds the base unit code, the unit list and the rule map.
        Object[][] kinds = {
                {"m", UnitData.getLengthUnits(), UnitData.getLengthMap()},
                {"sq_m", UnitData.getAreaUnits(), UnitData.getAreaMap()},
                {"cu_m", UnitData.getVolumeUnits(), UnitData.getVolumeMap()},
                {"C", UnitData.getTemperatureUnits(), UnitData.getTemperatureMap()},
                {"mps", UnitData.getVelocityUnits(), UnitData.getVelocityMap()},
                {"s", UnitData.getTimeUnits(), UnitData.getTimeMap()},
                {"kg", UnitData.getWeightUnits(), UnitData.getWeightMap()},
        };
        for (Object[] kind : kinds) {
            String base = (String) kind[0];
            @SuppressWarnings("unchecked") List<Unit> units = (List<Unit>) kind[1];
            @SuppressWarnings("unchecked") HashMap<Pair<String, String>, String> map = (HashMap<Pair<String, String>, String>) kind[2];
            // The base must head its list.
            assertEquals(base, units.get(0).unitSimple);
            for (Unit unit : units) {
                // Converting 2 from a unit to itself runs through the base both ways, so the base
                // needs its own pair in the map and any mismatch between the two rules shows up.
                // The message names the unit.
                assertEquals(unit.unitSimple, 2, convert(map, base, unit.unitSimple, unit.unitSimple, "2"), 1e-9);
            }
        }
    }
}
