/*
 * Shows a personal page in a support-library fragment: a three-page ViewPager with matching dot
 * indicators, plus the user's recommendation code. onCreate copies six strings from the arguments,
 * and initViews binds the dots and sets up the pager before displaying codeNumber. The pager's
 * page listener drives updateDots, so the dot that stands out always follows the selected page.
 */
package com.zentenor.xwkd.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.model.adapters.IndividuationViewPagerAdapter;
import com.zentenor.xwkd.view.MyCircleDotView;

import java.util.ArrayList;
import java.util.List;

public class IndividuationFragment extends Fragment {

    private View rootView;

    private ViewPager viewPager;
    /**
     * The adapter is built over this list, so the pages it shows are whatever views the list
     * holds.
     */
    private List<View> pageViews = new ArrayList<View>();

    private MyCircleDotView dot1, dot2, dot3;

    private TextView codeTextView;

    private String userName;
    private String headImageUrl;
    private String advance;
    private String totalAmount;
    private String codeUrl;
    private String codeNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, every field stays null, and the code text view then shows nothing.
        if (args!=null){
            userName=args.getString("name");
            headImageUrl=args.getString("headImage");
            advance=args.getString("advance");
            totalAmount=args.getString("totalAmount");
            codeUrl=args.getString("codeUrl");
            codeNumber=args.getString("codeNumber");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_individuation, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        dot1 = (MyCircleDotView) rootView.findViewById(R.id.individuation_dot_1);
        dot2 = (MyCircleDotView) rootView.findViewById(R.id.individuation_dot_2);
        dot3 = (MyCircleDotView) rootView.findViewById(R.id.individuation_dot_3);

        viewPager = (ViewPager) rootView.findViewById(R.id.individuation_view_pager);
        setupViewPager();

        // ViewPager does not report the initial page through onPageSelected, so the first dot is
        // highlighted here directly.
        updateDots(0);

        //我的推荐码
        codeTextView= (TextView) rootView.findViewById(R.id.individuation_my_code_tv2);
        codeTextView.setText(codeNumber);

    }

    //设置个性化页面的左右滑的viewpager
    private void setupViewPager() {

        // Keeps up to three pages on each side alive, so with three pages none are torn down while
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        IndividuationViewPagerAdapter adapter = new IndividuationViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //更新3个小圆点
    public void updateDots(int position) {
        // Exactly one dot gets "#fe9077" and the other two get "#fbd1c5": for position 1, dot2 is
        // "#fe9077". Positions outside 0–2 leave the colours as they were.
        if (position == 0) {
            dot1.setCircleColor("#fe9077");
            dot2.setCircleColor("#fbd1c5");
            dot3.setCircleColor("#fbd1c5");
        } else if (position == 1) {
            dot1.setCircleColor("#fbd1c5");
            dot2.setCircleColor("#fe9077");
            dot3.setCircleColor("#fbd1c5");
        } else if (position == 2) {
            dot1.setCircleColor("#fbd1c5");
            dot2.setCircleColor("#fbd1c5");
            dot3.setCircleColor("#fe9077");
        }

        // Forces each dot to redraw so the new colours appear.
        dot1.invalidate();
        dot2.invalidate();
        dot3.invalidate();
    }

}
