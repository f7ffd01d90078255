/*
 * Shows two course lists in a ViewPager and switches between them with two radio buttons. The
 * chosen button turns white and bold, the other grey and normal. rb_yes shows page 0, a
 * MineUnCourseFragment, and rb_un shows page 1, a MineCourseFragment. last records which button
 * was picked, and setTextIcon sets the checked state from it when tag is 1.
 */
package com.talvalio.kzjs.mine.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.adapter.MyFragmentPagerAdapter;
import com.talvalio.kzjs.mine.fragment.MineCourseFragment;
import com.talvalio.kzjs.mine.fragment.MineUnCourseFragment;
import com.talvalio.kzjs.utils.BaseActivity;

/**
 * 我的课程
 */

public class MyCourseActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rb_yes)
    RadioButton rbYes;
    @BindView(R.id.rb_un)
    RadioButton rbUn;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.back)
    ImageView back;
    /**
     * last is 0 after rb_yes is tapped and 1 after rb_un is tapped.
     */
    private int tag,last = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        ButterKnife.bind(this);
        setupViewPager();
        rbYes.setOnClickListener(this);
        rbUn.setOnClickListener(this);

        //点击返回按钮
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 设置fragment
     */
    private void setupViewPager() {
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new MineUnCourseFragment());
        adapter.addFragment(new MineCourseFragment());
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild either fragment.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_un:
                rbYes.setTextColor(getResources().getColor(R.color.black999));
                rbUn.setTextColor(getResources().getColor(R.color.white));
                rbUn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rbYes.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                last = 1;
                //设置显示页面
                viewPager.setCurrentItem(1,false);
                if(tag == 1){
                    setTextIcon();
                }
                break;
            case R.id.rb_yes:
                rbYes.setTextColor(getResources().getColor(R.color.white));
                rbUn.setTextColor(getResources().getColor(R.color.black999));
                rbYes.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rbUn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                //设置显示页面
                viewPager.setCurrentItem(0,false);
                if(tag == 1){
                    setTextIcon();
                }
                last = 0;
                break;

            default:
                break;
        }
    }

    /**
     * Checks the button that matches last (0 for rb_yes, 1 for rb_un) and unchecks the other; any
     * other value changes nothing.
     */
    private void setTextIcon() {
        switch (last) {
            case 0:
                rbYes.setChecked(true);
                rbUn.setChecked(false);
                break;
            case 1:
                rbYes.setChecked(false);
                rbUn.setChecked(true);
                break;
        }
    }

}
