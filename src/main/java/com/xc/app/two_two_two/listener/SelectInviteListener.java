/*
 * Callback contract that receives a BusinessSummary to add or to delete, with one method for each.
 */
package com.xc.app.two_two_two.listener;

import com.xc.app.two_two_two.ui.entity.BusinessSummary;

public interface SelectInviteListener {
    void addMember(BusinessSummary member);
    void deleteMember(BusinessSummary member);
}
