/*
 * Draws a donut chart from inherited fields: chartResultText for the centre text, and pieEntries,
 * chartTitle and pieColors for the data. onCreate sets the offsets, hole and description, then
 * builds a single PieDataSet. It attaches a PercentFormatter so each slice value shows as a
 * whole-number percentage.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import java.text.DecimalFormat;

public class PieChartActivity extends BaseActivity {
    public PieChart chart;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        ((TextView) findViewById(R.id.txt_pieCircleText)).setText(chartResultText);
        chart = findViewById(R.id.pie_chart);
        // In percent mode each entry is turned into its share of the total before formatting, so
        // entries 3 and 1 reach the formatter as 75 and 25.
        chart.setUsePercentValues(true);
        Description description = chart.getDescription();
        // The text size is set here, but the description is disabled further down, so it is not
        // drawn.
        description.setTextSize(10.0F);

        chart.setExtraLeftOffset(5.f);
        chart.setExtraTopOffset(10.f);
        chart.setExtraRightOffset(5.f);
        chart.setExtraBottomOffset(5.f);

        // A coefficient close to 1 makes a flung rotation slow down gradually rather than stopping
        // at once.
        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        // The transparent ring extends to 56 percent of the chart radius, around the white hole.
        chart.setTransparentCircleRadius(56f);

        Description desc = chart.getDescription();
        desc.setEnabled(false);

        //region pie data & pie chart settings
        PieDataSet dataSet = new PieDataSet(pieEntries, chartTitle);
        // Slices are drawn 3 units apart, and a tapped slice shifts outward by 10.
        dataSet.setSliceSpace(3.0F);
        dataSet.setSelectionShift(10.0F);
        dataSet.setColors(pieColors);

        PieData data = new PieData(dataSet);
        // PieData built from one set holds only that set, so each of these loops applies its
        // setting to dataSet alone.
        for (IPieDataSet s : data.getDataSets()) {
            s.setValueTextSize(18f);
        }
        for (IPieDataSet s : data.getDataSets()) {
            s.setDrawValues(true);
        }
        PercentFormatter percentFormatter = new PercentFormatter(chart);
        for (IPieDataSet s : data.getDataSets()) {
            s.setValueFormatter(percentFormatter);
        }
        chart.setData(data);
        //endregion
    }

    //region percent formatter
    public final class PercentFormatter extends ValueFormatter {

        public DecimalFormat format;
        /**
         * This is kept only for the percent-mode check in getPieLabel.
         */
        public PieChart pieChart;

        public PercentFormatter(PieChart pieChart) {
            // The pattern rounds to whole numbers and groups thousands, so 66.67 formats as "67"
            // and the label becomes " (67 %)".
            this.format = new DecimalFormat("###,###,##0");
            this.pieChart = pieChart;
        }

        @Override
        public final String getFormattedValue(float value) {
            return " (" + format.format(value) + " %)";
        }

        @Override
        public final String getPieLabel(float value, PieEntry pieEntry) {

            // The label is getFormattedValue(value) whether percent mode is on or off; for
            // example, 25 gives " (25 %)".
            if (pieChart != null && pieChart.isUsePercentValuesEnabled()) {
                return getFormattedValue(value);
            } else {
                return getFormattedValue(value);
            }
        }
    }
//endregion
}
