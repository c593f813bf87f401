/*
 * Sends HTTP requests through one shared Volley queue to a server given as host and port strings.
 * Every call is asynchronous and returns nothing, so results go to static methods of QuoteActivity
 * and MenuActivity. Parameters travel in the URL query string, and only some of them are
 * URL-encoded. getCatChilds collects child category IDs and passes them to BuscarProductos, which
 * merges the items from every child before reporting them. setVCAns posts an answer and feeds the
 * ID it gets back to setVCDet. Response callbacks write the int fields, so overlapping calls on
 * one instance share them.
 */
package com.selvaza.rodelagventas.helpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.selvaza.rodelagventas.MenuActivity;
import com.selvaza.rodelagventas.QuoteActivity;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.jsonClasses.CatChildClass;
import com.selvaza.rodelagventas.jsonClasses.ProdJson;
import com.selvaza.rodelagventas.jsonClasses.StoreClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCalls {

    int hasService;
    /**
     * hasChilds, hasCats, cont and contCats are written inside response callbacks. BuscarProductos
     * resets cont and contCats and then adds to them across all of its requests.
     */
    int hasChilds;
    int hasCats;
    int cont;
    int contCats;
    private Context context;
    /**
     * Static, so every ApiCalls instance sends through the same queue. queue(Context) creates it
     * on first use.
     */
    private static RequestQueue queue;

    /**
     * Builds the queue from the application context rather than the one passed in, so the
     * long-lived static queue keeps no reference to an Activity.
     */
    private static RequestQueue queue(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }

    public void getActiveService(int catID, Context context, String sServer, String sPort){
        hasService = 0;
        String sQuery = "cat/activecat";
        // The category ID goes in as a path segment, not a query parameter: catID 12 ends the URL
        // with cat/activecat/12.
        String URL = "http://"+sServer+":"+sPort+"/"+sQuery+"/"+catID;
        final RequestQueue reqQueue = queue(context);
        // A JsonArrayRequest built with only a URL is sent as a GET.
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The result is the number of array entries: two entries give
                        // needService(2), and an empty array gives needService(0). On error
                        // nothing is reported; the error is only logged.
                        hasService = response.length();
                        QuoteActivity.needService(hasService);
                    }
                }, new Response.ErrorListener()  {
            @Override
            public void onErrorResponse(VolleyError error){
                Log.e("respuestaError", String.valueOf(error));
            }
        });
        reqQueue.add(JRquest);
    }

    public void setSimpleSurvey(String SurveyID , String Tienda, String SalesRep, String PreguntaID, String Respuesta, String sServer, String sPort, Context context) throws UnsupportedEncodingException{
        hasService = 0;
        this.context = context;
        // store, salesRep and answer are URL-encoded, so spaces or symbols in them survive the
        // query string. surveyID and questID are appended as given, and finish is always 1.
        String sQuery= "sur/setSurveyAns?surveyID="+SurveyID+"&store="+ URLEncoder.encode(Tienda,"UTF-8")+"&salesRep="+URLEncoder.encode(SalesRep,"UTF-8")+"&questID="+PreguntaID+"&answer="+URLEncoder.encode(Respuesta,"UTF-8")+"&finish=1";
        String URL = "http://"+sServer+":"+sPort+"/"+sQuery;
        final RequestQueue reqQueue = queue(context);
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is only logged, so no caller learns whether the answer was
                        // stored.
                        Log.e("respuesta", String.valueOf(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("respuestaError", String.valueOf(error));
                    }
                }
        );
        // Disables retries: retry rethrows the error at once, so a request that fails or passes
        // 3000 ms goes straight to the error listener.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 3000;
            }

            @Override
            public int getCurrentRetryCount() {
                return -1;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Log.e("respuestaVolleyError", String.valueOf(error));
                throw error;
            }
        });
        reqQueue.add(postRequest);
    }

    public void getSurveyID(final String store, final String salesRep, final String sServer, final String sPort, Context context) {
        hasService = 0;
        try {
            // Encoding runs inside the try. If it throws, the stack trace is printed and no
            // request is queued.
            String sQuery = "sur/setSurveyID?store=" + URLEncoder.encode(store, "UTF-8") + "&salesRep=" + URLEncoder.encode(salesRep, "UTF-8");
            String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
            final RequestQueue reqQueue = queue(context);
            Response.Listener rs = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Respuesta", response);
                    // The whole response body goes to MenuActivity.encuesta together with the
                    // store, salesRep, server and port this call received.
                    MenuActivity.encuesta(response, store, salesRep, sServer, sPort);
                }
            };
            Response.ErrorListener re = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ERRROES", String.valueOf(error));
                }
            };
            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, URL, rs, re);
            // Sets an initial timeout of 0 ms, one retry and a backoff multiplier of 1.0. Volley
            // grows the timeout by the timeout times the multiplier, so a 0 ms start stays 0 on
            // the retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            reqQueue.add(stringRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void getStoreID(Context context, String sServer, String sPort){
        hasService = 0;
        String sQuery = "gen/getStoreID";
        String URL = "http://"+sServer+":"+sPort+"/"+sQuery;
        final RequestQueue reqQueue = queue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONObject store;
                        try {
                            // Only the first element is read. An empty array makes
                            // getJSONObject(0) throw JSONException, which is caught, so
                            // receiveStoreID is not called.
                            store = response.getJSONObject(0);
                            Gson gson = new Gson();
                            // Gson maps the object's JSON text onto StoreClass, and the value of
                            // its store ID getter is passed on.
                            StoreClass storeClass = gson.fromJson(String.valueOf(store), StoreClass.class);
                            String sStoreID = storeClass.getStoreID();
                            QuoteActivity.receiveStoreID(sStoreID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()  {
            @Override
            public void onErrorResponse(VolleyError error){
                Log.e("respuestaError", String.valueOf(error));
            }
        });
        reqQueue.add(JRquest);
    }

    public void setSalesRepAns(String StoreID , String SalesRep, String Resp, Context context, String sServer, String sPort){
        hasService = 0;
        this.context = context;
        // None of these values are URL-encoded, so they reach the server exactly as concatenated.
        String sQuery= "ser/setSalesRepAns?storeID="+StoreID+"&salesRepID="+SalesRep+"&response="+Resp;
        String URL = "http://"+sServer+":"+sPort+"/"+sQuery;
        RequestQueue reqQueue = queue(context);
        StringRequest JRquest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("respuesta", String.valueOf(response.length()));
                        // SaveTransHold runs after a success and after an error alike, so the
                        // caller's save goes on whether or not the server took the answer.
                        QuoteActivity.SaveTransHold();
                    }
                }, new Response.ErrorListener()  {
            @Override
            public void onErrorResponse(VolleyError error){
                Log.e("respuestaError", String.valueOf(error));
                QuoteActivity.SaveTransHold();
            }
        });
        reqQueue.add(JRquest);
    }

    public void setCustoInfo(String AccountNumber, String CustoName, String CustoEmail, String CustoPhone, String CustoPreferece, Context context, String sServer, String sPort) throws UnsupportedEncodingException{
        hasService =0;
        this.context = context;
        // Every customer field is URL-encoded before it is joined into the query.
        String sQuery= "ser/setCustoInfo?accountNumber="+URLEncoder.encode(AccountNumber,"UTF-8")+"&custoName="+URLEncoder.encode(CustoName,"UTF-8")+"&custoEmail="+URLEncoder.encode(CustoEmail,"UTF-8")+"&custoPhone="+URLEncoder.encode(CustoPhone,"UTF-8")+"&custoPreference="+URLEncoder.encode(CustoPreferece,"UTF-8");
        String URL = "http://"+sServer+":"+sPort+"/"+sQuery;
        RequestQueue reqQueue = queue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The result is the length of the reply body, not its content: a
                        // 2-character reply gives needService(2), and an empty body gives 0.
                        hasService = response.length();
                        QuoteActivity.needService(hasService);
                    }
                }, new Response.ErrorListener()  {
            @Override
            public void onErrorResponse(VolleyError error){
                Log.e("respuestaError", String.valueOf(error));
            }
        });
        reqQueue.add(stringRequest);
    }

    public void getCatChilds(int catID, String prLvl, Context context, String sServer, String sPort, String sTienda){
        hasChilds = 0;
        final ArrayList<String> arrayList = new ArrayList<>();
        // Each object in the returned array describes one child category of catID.
        String sQuery = "ven/childbyid?mainCatID="+catID;
        String URL = "http://"+sServer+":"+sPort+"/"+sQuery;
        final RequestQueue reqQueue = queue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("respuestaChild", String.valueOf(response.length()));
                        // An empty array skips the loop and reports SinProductosRelacionados
                        // instead.
                        hasChilds = response.length();
                        if (hasChilds > 0){
                            for (int i=0; i< response.length(); i++){
                                try {
                                    // Called on every pass of the loop, so QuoteActivity receives
                                    // the same child count once per child.
                                    QuoteActivity.ChildsChecked(hasChilds);
                                    JSONObject cate = response.getJSONObject(i);
                                    Gson gson = new Gson();
                                    CatChildClass catChildClass = gson.fromJson(String.valueOf(cate), CatChildClass.class);
                                    String cateID = catChildClass.getCategoryID();
                                    Log.e("CLASSES CAT :",cateID);
                                    arrayList.add(cateID);
                                    // BuscarProductos starts only when the list holds one ID per
                                    // array entry, so with 3 children it starts after the third
                                    // add. A child that fails to parse is skipped without a
                                    // message, the list stays short and BuscarProductos is never
                                    // called.
                                    if (arrayList.size() == hasChilds){
                                        Log.e("QuantCats",String.valueOf(i));
                                        // sTienda is passed in the position that BuscarProductos
                                        // reads as the server host.
                                        BuscarProductos(arrayList,prLvl,catID, context,sTienda,sPort);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }else {
                            QuoteActivity.SinProductosRelacionados();
                        }
                    }
                }, new Response.ErrorListener()  {
            @Override
            public void onErrorResponse(VolleyError error){
                // A failed request is reported the same way as a category with no children.
                QuoteActivity.SinProductosRelacionados();
                Log.e("respChildError", String.valueOf(error));
            }
        });
        reqQueue.add(JRquest);
    }

    /**
     * Sends one request per child category ID and merges every returned product into aProds,
     * reporting the list only once all requests have answered. Volley delivers responses one at a
     * time on the main thread, so cont counts responses and contCats sums their array lengths.
     */
    public void BuscarProductos(final ArrayList<String> arrayList, String prLvl, final int mainCat, Context context, String sServer, String sPort){
        final ArrayList<ProdJson> aProds = new ArrayList<ProdJson>();
        cont = 0;
        contCats = 0;
        for (int i=0; i<arrayList.size(); i++){
            // The category ID and prLvl are appended without URL encoding.
            String catID = arrayList.get(i).toString();
            String sQuery = "ven/getCrossItems?cID="+catID+"&prLvl="+prLvl;
            String URL = "http://"+sServer+":"+sPort+"/"+sQuery;
            final RequestQueue reqQueue = queue(context);
            JsonArrayRequest JRquest = new JsonArrayRequest(URL,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            hasCats = response.length();
                            // contCats counts only products from responses received so far, which
                            // is why the completion check below also needs cont to equal the
                            // number of categories.
                            contCats += hasCats;
                            Log.e("contCats",String.valueOf(contCats));
                            cont += 1;
                            if (hasCats > 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        JSONObject prods = response.getJSONObject(i);
                                        Gson gson = new Gson();
                                        ProdJson prodJson = gson.fromJson(String.valueOf(prods), ProdJson.class);
                                        aProds.add(prodJson);
                                        Log.e("QuantProds", String.valueOf(aProds.size()));
                                        // Fires when the last response has been added in full.
                                        // With two categories returning 3 and 2 items, the first
                                        // leaves cont at 1; the second makes cont 2 and contCats
                                        // 5, so the call happens on the fifth add. A product that
                                        // fails to parse is skipped, aProds then stays below
                                        // contCats and the call does not happen.
                                        if ((cont == arrayList.size()) && (aProds.size() == contCats)) {
                                            QuoteActivity.ProductosCruzados(aProds, mainCat);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            } else if ((cont == arrayList.size()) && (aProds.size() > 0)) {
                                QuoteActivity.ProductosCruzados(aProds, mainCat);
                            } else {
                                // Reached by an empty response while other requests are still
                                // pending, or by the last response when nothing was collected.
                                QuoteActivity.SinProductosRelacionados();
                            }
                        }
                    }, new Response.ErrorListener()  {
                @Override
                public void onErrorResponse(VolleyError error){
                    Log.e("respCatrror", String.valueOf(error));
                    // Any failed category reports no related products. cont then never reaches the
                    // category count, so ProductosCruzados is not called for this search.
                    QuoteActivity.SinProductosRelacionados();
                }
            });
            reqQueue.add(JRquest);
        }
    }

    public void setVCAns(String StoreID , String SalesRep, String Resp, Integer Quantity, final ArrayList<QuoteClass> aQuote, final int mainCat, String sServer, String sPort, Context context) throws UnsupportedEncodingException{
        this.context =context;
        Log.e("mainCat", String.valueOf(mainCat));
        // storeID and salesRepID are encoded; response, quantity and mainCat are inserted as
        // given.
        String sQuery= "ven/setSalesRepAns?storeID="+URLEncoder.encode(StoreID,"UTF-8")+"&salesRepID="+ URLEncoder.encode(SalesRep,"UTF-8")+"&response="+Resp+"&quantity="+Quantity+"&mainCat="+mainCat;
        String URL = "http://"+sServer+":"+sPort+"/"+sQuery;
        RequestQueue reqQueue = queue(context);
        Response.Listener response = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("respuesta", String.valueOf(response));
                // The reply body must be a plain integer. A non-numeric body makes Integer.valueOf
                // throw here, outside the try, so no details are sent.
                final Integer respID = Integer.valueOf(response);
                // The returned ID links each detail row to this answer. An empty quote posts no
                // details, and exceptions thrown by setVCDet are caught and dropped.
                if (aQuote.size() >0){
                    try {
                        setVCDet(respID, StoreID, SalesRep, mainCat, aQuote, sServer, sPort,context);
                    }catch (Exception e){

                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener()  {
            @Override
            public void onErrorResponse(VolleyError error){
                Log.e("respuestaError", String.valueOf(error));
            }
        };

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,response,errorListener);

        // Uses the same no-retry policy as setSimpleSurvey: one attempt with a 3000 ms timeout.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 3000;
            }

            @Override
            public int getCurrentRetryCount() {
                return -1;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Log.e("respuestaVolleyError", String.valueOf(error));
                throw error;
            }

        });

        reqQueue.add(postRequest);
    }

    /**
     * Posts one detail request per quoted item, all carrying the same respID. Three items send
     * three POSTs, each with childCat 0 and that item's code as product. The requests are
     * independent, so they may finish in any order, and a failure is only logged.
     */
    public void setVCDet(Integer respID, String StoreID, String SalesRep, Integer MainCat, ArrayList<QuoteClass> aQuote, String sServer, String sPort, Context context) throws UnsupportedEncodingException{
        this.context = context;
        Log.e("mainCatDet", String.valueOf(MainCat));
        if (aQuote.size() > 0) {
            for (int i=0; i<aQuote.size(); i++){
                // The product code is appended without URL encoding.
                String product = aQuote.get(i).getCodigo();
                String childCat = "0";
                String sQuery = "ven/setVCDet?respid="+respID+ "&storeID="+URLEncoder.encode(StoreID,"UTF-8")+"&salesRepID="+ URLEncoder.encode(SalesRep,"UTF-8")+"&mainCat="+MainCat+"&childCat="+childCat+"&product="+product;
                String URL = "http://"+sServer+":"+sPort+"/"+sQuery;
                RequestQueue reqQueue = queue(context);
                StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("details reg", String.valueOf(response));
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("respuestaError", String.valueOf(error));
                            }
                        }
                );

                // Each detail request gets its own no-retry policy with a 3000 ms timeout.
                postRequest.setRetryPolicy(new RetryPolicy() {
                    @Override
                    public int getCurrentTimeout() {
                        return 3000;
                    }

                    @Override
                    public int getCurrentRetryCount() {
                        return -1;
                    }

                    @Override
                    public void retry(VolleyError error) throws VolleyError {
                        Log.e("respuestaVolleyError", String.valueOf(error));
                        throw error;
                    }

                });

                reqQueue.add(postRequest);
            }
        }
    }
}
