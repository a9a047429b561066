/*
 * Keeps a local copy of the logged-in user's organization members in step with the API.
 * getRemoteOrganizationUsers streams the API user list, clears the local table, then converts each
 * user with createOrgUserFromApiUser and inserts it, tied to the logged-in user's organization.
 * getLocalOrganizationUsers reads those rows back for that user's organization id. Both need a
 * logged-in user from UserService.
 */
package com.pelvirel.services;

import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiUser;
import com.pelvirel.greendao.Organization;
import com.pelvirel.greendao.OrganizationUsers;
import com.pelvirel.greendao.OrganizationUsersDao;
import com.pelvirel.greendao.User;

import java.util.List;

import rx.Completable;
import rx.functions.Action1;
import rx.functions.Func1;

public class OrganizationUsersService {

    protected OrganizationUsersDao mOrganizationUsersDao;
    protected UserService mUserService;
    protected ApiService mApiService;

    public OrganizationUsersService(UserService userService, ApiService apiService, OrganizationUsersDao organizationUsersDao) {
        mUserService = userService;
        mApiService = apiService;
        mOrganizationUsersDao = organizationUsersDao;
    }

    /**
     * Creates a local organization user object from an ApiUser object
     *
     * @param apiUser The ApiUser object from the API response
     * @return The local organization user object
     */
    protected OrganizationUsers createOrgUserFromApiUser(ApiUser apiUser, Organization organization) {
        OrganizationUsers orgUser = new OrganizationUsers();
        orgUser.setCloudId(apiUser.ID);
        // Organization may be null, and each id is copied only when present, so missing ids leave
        // those fields unset.
        if (organization != null) {
            if (organization.getCloudId() != null) {
                orgUser.setCloudOrgId(organization.getCloudId());
            }
            if (organization.getId() != null) {
                orgUser.setOrgId(organization.getId());
            }
        }
        orgUser.setEmail(apiUser.Email);
        orgUser.setFirstName(apiUser.FirstName);
        orgUser.setLastName(apiUser.LastName);
        return orgUser;
    }

    /**
     * Gets a list of all users of the logged in user's organization from the local DB
     *
     * @return A list of organization users ordered by first name
     */
    public List<OrganizationUsers> getLocalOrganizationUsers() {
        // The user is dereferenced without a check, so this needs a logged-in user.
        User localUser = mUserService.getLoggedInUser();

        return mOrganizationUsersDao.queryBuilder()
                .where(OrganizationUsersDao.Properties.OrgId.eq(localUser.getOrgId()))
                .orderAsc(OrganizationUsersDao.Properties.FirstName)
                .list();
    }


    public Completable getRemoteOrganizationUsers() {
        // Captured once before the request and reused for every inserted row.
        final Organization localOrganization = mUserService.getLoggedInUser().getOrganization();
        return mApiService.getOrganizationUsers()
                .doOnNext(new Action1<List<ApiUser>>() {
                    @Override
                    public void call(List<ApiUser> apiUsers) {
                        // Runs once per emitted list, before any of its users are inserted, so the
                        // table is replaced rather than merged; deleteAll clears rows of every
                        // organization.
                        mOrganizationUsersDao.deleteAll();
                    }
                })
                .flatMapIterable(new Func1<List<ApiUser>, Iterable<ApiUser>>() {
                    @Override
                    public Iterable<ApiUser> call(List<ApiUser> apiUsers) {
                        return apiUsers;
                    }
                })
                .doOnNext(new Action1<ApiUser>() {
                    @Override
                    public void call(ApiUser apiUser) {
                        OrganizationUsers orgUser = createOrgUserFromApiUser(apiUser, localOrganization);
                        // An exception thrown while inserting ends the stream as an error of the
                        // returned Completable.
                        mOrganizationUsersDao.insert(orgUser);
                    }
                }).toCompletable();
    }
}
