package com.selnodex.mehdi.leitner.Pages;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PieChartActivity extends BaseActivity {
    public PieChart chart;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        ((TextView) findViewById(R.id.txt_pieCircleText)).setText(centerText);
        chart = findViewById(R.id.pie_chart);
        chart.setUsePercentValues(true);
        s2.b_2 description = chart.getDescription();
        description.d = z2.e_2.c(10.0F);

        chart.setExtraLeftOffset(5.f);
        chart.setExtraTopOffset(10.f);
        chart.setExtraRightOffset(5.f);
        chart.setExtraBottomOffset(5.f);

        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleRadius(56f);

        s2.b_2 desc = chart.getDescription();
        desc.a = false;

        //region pie data & pie chart settings
        t2.g_2 dataSet = new t2.g_2(pieLabel, pieEntries);
        dataSet.t = z2.e_2.c(3.0F);
        dataSet.y = 10.0F;
        dataSet.a = pieColors;

        t2.c_2 data = new t2.f_2(dataSet);
        for (w2.d s : (ArrayList<w2.d>) data.i) {
            s.r(18f);
        }
        for (w2.d s : (ArrayList<w2.d>) data.i) {
            s.D();
        }
        PercentFormatter updateData = new PercentFormatter(chart);
        for (w2.d s : (ArrayList<w2.d>) data.i) {
            s.A(updateData);
        }
        chart.setData(data);
        //endregion
    }

    //region percent formatter
    public final class PercentFormatter extends u2.c_2 {

        public DecimalFormat format;
        public PieChart pieChart;

        public PercentFormatter(PieChart pieChart) {
            this.format = new DecimalFormat("###,###,##0");
            this.pieChart = pieChart;
        }

        @Override
        public final String a(float value) {
            return " (" + format.format(value) + " %)";
        }

        @Override
        public final String b(float value) {

            if (pieChart != null && pieChart.N) {
                return a(value);
            } else {
                return a(value);
            }
        }
    }
//endregion
}
