/*
 * Receives the id of a personal-center menu item once its shrink animation ends, and opens the
 * matching screen through the fragment. Which screen the order item opens depends on the
 * fragment's current role. Login checks are left to openActivity, except in the withdraw branch,
 * which checks by itself. An id that matches no case does nothing.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.example.my.myapplication.R;

import utils.MyApplication;
import utils.ShrinkAnimator;

import ralvivel.ComplainManagerActivity;
import ralvivel.ExerciseActivity;
import ralvivel.IntegralExperienceActivity;
import ralvivel.LoginActivity;
import ralvivel.MessagesManagerActivity;
import ralvivel.ObtainCashActivity;
import ralvivel.OrderManagerActivity;
import ralvivel.TuiGuangEarnActivity;

class PersonalMenuListener implements ShrinkAnimator.ShrinkEndListener {

    final PersonalFragment personal;

    PersonalMenuListener(PersonalFragment owner)
    {
        personal = owner;
    }

    @Override
    public void onShrinkFinished(int id) {
        switch(id)
        {
            case R.id.personal_ordermanger:
            {
                // The seller view opens ExerciseActivity. The buyer view opens the order manager
                // for a result, with request code 1 on the host activity.
                if (personal.isSeller) {
                    personal.openActivity(ExerciseActivity.class,false);
                } else {
                    personal.openActivity(OrderManagerActivity.class,true);
                }
                break;
            }
            case R.id.personal_messagemanger:
            {
                // Opening messages hides the unread badge on screen only; the per-role counts
                // stored in the fragment keep their values.
                if (personal.personalCount.getVisibility() == View.VISIBLE) {
                    personal.personalCount.setVisibility(View.GONE);
                }
                personal.openActivity(MessagesManagerActivity.class,false);
                break;
            }
            case R.id.personal_complainmanager: {
                personal.openActivity(ComplainManagerActivity.class,false);
                break;
            }
            case R.id.personal_withdrawcash: {
                // For a logged-in user, the withdraw notice dialog is shown; logged-out users are
                // sent straight to LoginActivity.
                if (MyApplication.getInstance().getUserAccount() != null) {
                    personal.showWithdrawDialog();
                    Intent intent = new Intent(personal.getContext(),ObtainCashActivity.class);
                } else {
                    Intent intent = new Intent(personal.getContext(),LoginActivity.class);
                    personal.startActivity(intent);
                }
                break;
            }
            case R.id.persona_jifenexperience: {

                personal.openActivity(IntegralExperienceActivity.class,false);
                break;
            }
            case R.id.personal_tuiguangearn:{
                personal.openActivity(TuiGuangEarnActivity.class,false);
                break;
            }
        }
    }
}
