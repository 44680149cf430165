/*
 * Shows the saved cities' current weather as swipeable pages, one page per WeatherSet. onCreate
 * loads the whole list once from LocalWeatherManager, hands it to the inner adapter, then jumps to
 * the page whose city id matches the WeatherSet passed as the "weatherSet" extra. The adapter
 * reads the activity's weathers field for both its count and each page, so that list must be in
 * place before the adapter is set. Pages are inflated when the pager asks for them and removed
 * again when it drops them.
 */
package com.rallevel.compass.weather.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevel.compass.R;
import com.rallevel.compass.weather.entities.LocalWeatherManager;
import com.rallevel.compass.weather.entities.WeatherCurrentCondition;
import com.rallevel.compass.weather.entities.WeatherInfo;
import com.rallevel.compass.weather.entities.WeatherSet;

import java.util.List;

/**
 * 天气页: 每个保存的城市一页实况, 打开时显示 extra "weatherSet" 的城市
 */
public class WeatherViewPager extends Activity {

    public ViewPager viewPager;
    public List<WeatherSet> weathers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_view_pager);
        viewPager = (ViewPager) findViewById(R.id.weather_pager);
        // Loaded before setAdapter, because the adapter's getCount reads this list at once.
        weathers = LocalWeatherManager.getAllWeather(this);
        viewPager.setAdapter(new WeatherAdapter());
        WeatherSet weatherSet = (WeatherSet) getIntent().getSerializableExtra("weatherSet");
        if (weatherSet != null) {
            // The loop does not break, so if two entries share the id the last one wins; with no
            // match or no extra the pager stays on page 0. Every stored entry needs a city id for
            // the equals call.
            for (int i = 0; i < weathers.size(); i++) {
                if (weathers.get(i).getCityId().equals(weatherSet.getCityId())) {
                    // False jumps straight to the page without the scroll animation.
                    viewPager.setCurrentItem(i, false);
                }
            }
        }
    }

    public class WeatherAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return weathers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The container is given for layout params only; the page is attached below by
            // addView.
            View page = LayoutInflater.from(WeatherViewPager.this).inflate(R.layout.weather_page, container, false);
            WeatherSet weatherSet = weathers.get(position);
            ((TextView) page.findViewById(R.id.weather_page_city)).setText(weatherSet.isLocation()
                    ? getString(R.string.weather_location_city, weatherSet.getCityCn()) : weatherSet.getCityCn());
            // With a condition, the icon name is parsed as an int code, so it must hold only
            // digits; the temperature gets the degree suffix and the detail string takes nine
            // values in a fixed order.
            WeatherCurrentCondition c = weatherSet.getWeatherCurrentCondition();
            TextView condition = (TextView) page.findViewById(R.id.weather_page_condition);
            if (c == null) {// 还没取到天气
                condition.setText(R.string.weather_no_data);
            } else {
                ((ImageView) page.findViewById(R.id.weather_page_icon)).setImageResource(WeatherInfo.getIconId(Integer.parseInt(c.getIconName())));
                ((TextView) page.findViewById(R.id.weather_page_temp)).setText(c.getTemp() + getString(R.string.weather_du));
                condition.setText(c.getCondition());
                ((TextView) page.findViewById(R.id.weather_page_detail)).setText(getString(R.string.weather_detail, c.getFeelsLike(),
                        c.getHumidity(), c.getWindDirection(), c.getWindLevel(), c.getWindSpeed(), c.getVisibility(),
                        c.getPressure(), c.getSunrise(), c.getSunset()));
            }
            // A PagerAdapter must add its own view; destroyItem removes this same object later.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
